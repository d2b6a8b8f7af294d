/*
 * Exposes an AS400 COBOL backend to the plugin SDK. fetch copies submitted COBOL sources into a
 * fresh temporary directory and parses them into operation descriptors for the AS400 RPC backend.
 * testOperation runs one operation through a JT400 RPC connection built from the request's
 * connection properties. testConnection signs on to the host directly with the AS400 class.
 * Failures in testOperation become a 500 response with sample output, while failures in
 * testConnection become a TestConnectionException.
 */
package io.ol.dt.plugin.sdk.as400_cobol

import com.ibm.as400.access.AS400
import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.RpcJsonResponse
import io.ol.dt.core.exception.TestConnectionException
import io.ol.dt.core.extension.getString
import io.ol.dt.core.model.Dependency
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.model.test.TestMetadata
import io.ol.dt.core.model.test.TestOperationRequest
import io.ol.dt.core.model.test.TestOperationResponse
import io.ol.dt.core.plugin.sdk.AbstractSdkPluginVerticle
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.ol.dt.core.plugin.sdk.SdkRegistryEntry
import io.ol.dt.core.plugin.sdk.model.TestConnectionResult
import io.ol.dt.core.util.GenerateJsonFromEntityUtils
import io.ol.dt.plugin.sdk.as400_cobol.properties.connectionPropertiesWithHelpMessage
import io.ol.dt.plugin.sdk.common.cobol.model.CobolSources
import io.ol.dt.plugin.sdk.common.cobol.util.CobolParserHelper
import io.ol.dt.plugin.sdk.common.cobol.util.Constants
import io.ol.dt.plugin.sdk.common.cobol.util.copySourcesToDir
import io.ol.provider.jt400.Jt400RpcConnection
import io.ol.provider.jt400.Jt400RpcConnectionFactory
import io.ol.provider.jt400.dsl.jt400RpcConnectionFactory
import io.ol.provider.jt400.properties.OLJt400Properties
import io.vertx.core.json.JsonObject
import java.nio.file.Files
import java.time.Instant
import java.util.UUID
import org.obnelor.core.definitions.BackendSolution

/**
 * The registry entry defaults to the name "as400-cobol" with kind "sdk" and the companion VERSION.
 */
class As400CobolSdkPluginVerticle(
    override val entry: SdkRegistryEntry = SdkRegistryEntry("as400-cobol", "sdk", VERSION),
) : AbstractSdkPluginVerticle() {

    companion object {
        const val VERSION = "1.3.0"
    }

    override suspend fun fetch(request: JsonObject): List<OperationDefinitionDescriptor> {
        // Each fetch gets its own directory, prefixed with a random UUID, so concurrent requests
        // do not share files.
        val tempDir = Files.createTempDirectory(UUID.randomUUID().toString()).toString()
        // A missing sources object maps from an empty JsonObject rather than failing, and the
        // variable is reassigned once the files are copied.
        var cobolSources = request.getJsonObject(Constants.COBOL_SOURCES_KEY, JsonObject()).mapTo(CobolSources::class.java)
        val executionPath = request.getString(Constants.EXECUTION_PATH_KEY)
        val basePackage = request.getString("basePackage", "org.obnelor")
        // only the first additional argument is used
        val addArgs = request.getJsonObject("options")?.getJsonArray(Constants.ADD_ARGS)?.takeUnless { it.isEmpty }?.getString(0)

        // The parser must receive the sources returned by the copy, since those describe the files
        // now under tempDir.
        cobolSources = copySourcesToDir(tempDir, cobolSources, executionPath, addArgs)
        return CobolParserHelper.parseSources(basePackage, cobolSources, tempDir, BackendSolution.AS400_RPC)
    }

    override suspend fun testOperation(request: TestOperationRequest): TestOperationResponse {
        var errorMessage: String? = null
        var statusCode: Int? = null
        var jsonOutput = JsonObject()

        try {
            // Any exception from building the connection or invoking it lands in the catch below,
            // not only RPC errors.
            val rpcJsonResponse = invokeJt400Connector(request)
            statusCode = rpcJsonResponse.statusCode
            jsonOutput = rpcJsonResponse.body
        } catch (e: Exception) {
            // Status is forced to 500 whatever the cause, with the exception message as the error
            // text.
            statusCode = 500
            errorMessage = e.message

            // on failure, return a sample output generated from the 200 output entity
            request.operationDefinition.outputEntityDefinitionMap.filter { it.key.toInt() == 200 }.forEach { (_, v) ->
                jsonOutput = GenerateJsonFromEntityUtils.generateJson(v)
            }
        }

        return TestOperationResponse(
            TestMetadata(statusCode, errorMessage, Instant.now()), jsonOutput,
        )
    }

    private suspend fun invokeJt400Connector(request: TestOperationRequest): RpcJsonResponse {
        // Missing properties fall back to empty strings, so the factory always receives non-null
        // values.
        val host = request.connectionProperties.getString("host", "")
        val user = request.connectionProperties.getString("user", "")
        val password = request.connectionProperties.getString("password", "")
        val codePage = request.connectionProperties.getString("codePage", "")

        val jt400Properties = OLJt400Properties.ProjectJt400Properties(
            codePage, host, user = user, password = password,
        )

        // A new factory and connection are created for every test call, and nothing is cached
        // between requests.
        val rpcConnectionFactory = jt400RpcConnectionFactory(jt400Properties)
        val rpcConnection = rpcConnectionFactory.getConnection()
        val body = RpcJsonRequest(
            request.operationDefinition,
            request.jsonIn,
        )

        return rpcConnection.invoke(body)
    }

    override fun getConnectionProperties(): JsonObject {
        // The property descriptions are serialized and tagged with the backend solution, so
        // callers know which backend they configure.
        return JsonObject.mapFrom(connectionPropertiesWithHelpMessage()).put(SdkPlugin.BACKEND_SOLUTION, getBackendSolution())
    }

    override fun getBackendSolution(): String {
        return BackendSolution.AS400_RPC.backendSolution
    }

    override fun getDependencies() = setOf(
        Dependency(
            "org.obnelor.providers",
            "openlegacy-jt400",
            "4.7.0-SNAPSHOT",
        ),
    )

    /**
     * Canonical names are listed so the host can locate these JT400 classes at runtime.
     */
    override fun getRuntimeClasses() = setOf(
        Jt400RpcConnection::class.java.canonicalName,
        Jt400RpcConnectionFactory::class.java.canonicalName,
    )

    override suspend fun testConnection(request: JsonObject): TestConnectionResult {
        val host = request.getString("host", "")
        val user = request.getString("user", "")
        val password = request.getString("password", "")

        try {
            val as400 = AS400(host, user, password)
            // Disabling the GUI keeps sign-on from prompting for credentials, so a bad password
            // fails with an exception instead.
            as400.setGuiAvailable(false)

            // Connecting only the sign-on service checks reachability and credentials without
            // opening other host services.
            as400.connectService(AS400.SIGNON)

            if (as400.isConnectionAlive) {
                // Services are released only on success, and the result returned is an empty
                // TestConnectionResult.
                as400.disconnectAllServices()
                return TestConnectionResult()
            }

            // This exception is itself caught below and rethrown with the same 500 code and
            // message.
            throw TestConnectionException(500, "AS400 failed to connect")
        } catch (e: Exception) {
            // Every failure, including one with a null message, surfaces as a 500
            // TestConnectionException.
            throw TestConnectionException(500, e.message ?: "AS400 failed to connect")
        }
    }
}
