/*
 * Builds JT400 RPC connections to one host from project properties. A JT400 connection pool is
 * created and, when the session pool is on, filled at construction, and JVM-wide JT400 tracing
 * follows the logger's trace level. Each getConnection call takes a session from the pool or makes
 * a fresh AS400 object, adds the configured libraries to its library list, and wraps it in a new
 * connector with the shared serializer, deserializer, tracing executor and interceptor chain. Pool
 * and property-veto errors are logged and rethrown as OpenLegacyRuntimeException.
 */
package io.ol.provider.jt400

import com.ibm.as400.access.AS400
import com.ibm.as400.access.AS400ConnectionPool
import com.ibm.as400.access.CommandCall
import com.ibm.as400.access.ConnectionPoolException
import com.ibm.as400.access.Trace
import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcConnectionFactory
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.core.tracing.TracingExecutor
import io.ol.impl.common.properties.OLDebugProperties
import io.ol.provider.jt400.connector.Jt400RpcConnector
import io.ol.provider.jt400.properties.OLJt400Properties
import io.ol.provider.jt400.serialize.Jt400RpcDeserializer
import io.ol.provider.jt400.serialize.Jt400RpcSerializer
import io.vertx.core.Vertx
import mu.KLogging
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.impl.debug.InternalDebugWrapper
import java.beans.PropertyVetoException

class Jt400RpcConnectionFactory(
    val sdkProperties: OLJt400Properties.ProjectJt400Properties,
    val serializer: Jt400RpcSerializer,
    val deserializer: Jt400RpcDeserializer,
    private val vertx: Vertx,
    private val interceptorChain: RpcInterceptorChain,
    private val timeoutProperties: TimeoutProperties,
    val tracingExecutor: TracingExecutor,
    private val olDebugProperties: OLDebugProperties
) : RpcConnectionFactory<Jt400RpcConnection> {

    companion object : KLogging()

    /**
     * Built even when the session pool is off, since every connector receives it.
     */
    private val pool: AS400ConnectionPool

    init {
        // With the session pool enabled it is filled while the factory is built, so host or
        // credential errors fail construction.
        pool = initAS400ConnectionPool()
        // JT400 trace settings are static, so they apply to every AS400 object in the JVM.
        enableAS400Tracing(logger.isTraceEnabled())
    }

    override fun getConnection(): Jt400RpcConnection {
        // Missing credentials become empty strings rather than nulls before reaching JT400.
        val user = sdkProperties.user ?: ""
        val password = sdkProperties.password ?: ""
        return getConnection(user, password)
    }

    override fun getConnection(user: String, password: String): Jt400RpcConnection {
        val host = sdkProperties.host
        try {
            // Without the session pool each connection is a new AS400 object that signs on when the
            // first call uses it.
            val as400 = if (sdkProperties.sessionPool.enabled) pool.getConnection(host, user, password) else AS400(host, user, password)
            // Turns off JT400 sign-on and prompt dialogs; this setter is where the
            // PropertyVetoException caught below comes from.
            as400.setGuiAvailable(false)

            val command = CommandCall(as400)
            // Each library is added with ADDLIBLE in order; a failure is only logged, so the
            // connection is still returned without that library.
            for (lib in sdkProperties.externalLibs) {
                try {
                    logger.debug { "Extend AS400 path $lib" }
                    if (!command.run("ADDLIBLE LIB($lib)")) {
                        logger.error { "Failed to add AS400 library $lib: ${command.messageList.joinToString { it.text }}" }
                    }
                } catch (e: java.lang.Exception) {
                    logger.error { "Failed to set AS400 environment with external libs: ${e.message}" }
                }
            }
            val connector = Jt400RpcConnector(
                serializer, deserializer, sdkProperties, as400,
                pool, tracingExecutor, InternalDebugWrapper(olDebugProperties)
            )

            return Jt400RpcConnection(vertx, connector, interceptorChain, timeoutProperties, as400)

        } catch (e: ConnectionPoolException) {
            logger.error { e.message }
            throw OpenLegacyRuntimeException(e)
        } catch (e: PropertyVetoException) {
            logger.error { e.message }
            throw OpenLegacyRuntimeException(e)
        }
    }

    private fun initAS400ConnectionPool(): AS400ConnectionPool {
        val pool = AS400ConnectionPool()

        // codePage is a string parsed with toInt, so a non-numeric value throws
        // NumberFormatException and stops construction.
        pool.setCCSID(sdkProperties.codePage.toInt())

        val host = sdkProperties.host
        val user = sdkProperties.user
        val password = sdkProperties.password
        if (sdkProperties.sessionPool.enabled) {
            // Opens sessionPool.size connections up front with the configured user and password.
            pool.fill(host, user, password, 0, sdkProperties.sessionPool.size)
        }

        return pool
    }


    /**
     * All trace categories share one flag, so trace logging turns on every JT400 category,
     * including datastream and JDBC.
     */
    private fun enableAS400Tracing(tracingFlag: Boolean) {
        Trace.setTraceOn(tracingFlag)
        Trace.setTraceDiagnosticOn(tracingFlag)
        Trace.setTraceInformationOn(tracingFlag)
        Trace.setTraceWarningOn(tracingFlag)
        Trace.setTraceErrorOn(tracingFlag)
        Trace.setTraceDatastreamOn(tracingFlag)
        Trace.setTraceThreadOn(tracingFlag)
        Trace.setTraceJDBCOn(tracingFlag)
    }
}
