/*
 * Holds the Spring configuration bound under "ol.cics", with one ProjectCicsProperties entry per
 * project name plus shared timeout settings. After binding, init looks up the MF_RPC backend
 * timeout. loadBeans passes this object and the application context to LoadBeansBlock, which
 * registers beans from the configured projects.
 */
package io.ol.provider.mfcicsts.properties

import io.ol.core.properties.TimeoutProperties
import io.ol.provider.mfcicsts.ConnectorType
import javax.annotation.PostConstruct
import org.obnelor.core.definitions.BackendSolution
import org.obnelor.impl.properties.ProjectProperties
import org.obnelor.impl.rpc.config.RpcConfigurationDsl
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.context.support.GenericApplicationContext
import org.springframework.context.support.beans
import org.springframework.stereotype.Component

@Component
@ConfigurationProperties(prefix = "ol.cics")
@Suppress("unused")
class OLCicsProperties(
    override var project: MutableMap<String, OLCicsProperties.ProjectCicsProperties> = mutableMapOf(),
    override var timeoutProperties: TimeoutProperties = TimeoutProperties()
) : ProjectProperties<OLCicsProperties.ProjectCicsProperties>, RpcConfigurationDsl {

    @PostConstruct
    fun init() {
        // If no timeout is configured for MF_RPC this is null, and the let block below is skipped.
        val backendDefaultTimeout = timeoutProperties.backend[BackendSolution.MF_RPC]
        backendDefaultTimeout?.let {
            project.values.forEach { _ -> }
        }
    }

    override fun loadBeans(applicationContext: GenericApplicationContext) {
        // Each project entry gets its own set of beans, so an empty map registers none. The beans
        // reach the context only when initialize runs.
        beans(LoadBeansBlock(this, applicationContext)).initialize(applicationContext)
    }

    /**
     * With no settings given, a project uses the HTTP connector on port 12345 with utf-8 code
     * page, no payload length and no authentication. initBufferFillValue and spaceChar share the
     * default byte 0x40.
     */
    data class ProjectCicsProperties(
        override var connectorType: ConnectorType = ConnectorType.HTTP,
        override var codePage: String = "utf-8",
        override var msgLevel: String = "0",
        override var protocolVersion: Byte = 0x03,
        override var baseUrl: String = "",
        override var port: Int = 12345,
        override var uriMap: String = "",
        override var allowSelfSigned: Boolean = false,
        override var clientCertificate: String = "",
        override var clientPrivateKey: String = "",
        override var payloadLength: Int? = null,
        override var authentication: CicsAuthenticationProperties = CicsAuthenticationProperties(),
        override var spacesAreNull: Boolean = true,
        override var user: String = "",
        override var password: String = "",
        override var initBufferFillValue: Byte = 0x40,
        override var treatEmptyStringAsLowValue: Boolean = false,
        override var spaceChar: Byte = 0x40,  // EBCDIC space (0x40)
        override var pool: PoolProperties = PoolProperties()
    ) : CicsProperties {

        /**
         * Always reports MF_RPC, the same key that init reads from the backend timeout map.
         */
        override fun backendSolution(): BackendSolution {
            return BackendSolution.MF_RPC
        }

        /**
         * These credentials are separate from the project-level user and password fields; type
         * defaults to NONE.
         */
        data class CicsAuthenticationProperties(
            var user: String? = null,
            var password: String? = null,
            var type: AuthenticationMethod = AuthenticationMethod.NONE
        )


        /**
         * maxSize takes the value of maxPerRoute only at construction. For example, passing
         * maxPerRoute = 50 alone gives maxSize 50. Setting maxPerRoute after construction leaves
         * maxSize at 100.
         */
        data class PoolProperties(
            /**
             * @deprecated use [maxSize]
             */
            @Deprecated("Use maxSize instead")
            var maxPerRoute: Int = 100,

            /**
             * The maximum number of connections.
             */
            var maxSize: Int = maxPerRoute
        )
    }
}
