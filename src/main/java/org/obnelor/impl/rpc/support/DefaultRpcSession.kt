/*
 * Runs RPC actions for entities over one connection that the session holds and reuses. Each action
 * resolves a timeout, finds the entity's definition for the action, builds an operation definition
 * and a JSON request, invokes the connection, and writes the response back into the same entity.
 * close and disconnect drop the connection, and login replaces it with one opened for the given
 * user. The next action or delegate call opens a fresh connection from the factory when none is
 * held.
 */
package org.obnelor.impl.rpc.support

import io.ol.core.properties.TimeoutConstants
import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcConnection
import io.ol.core.rpc.RpcConnectionFactory
import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.operation.OperationDefinition
import kotlinx.coroutines.runBlocking
import mu.KLogging
import org.obnelor.core.SessionProperties
import org.obnelor.core.modules.SessionModule
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.core.rpc.RpcSession
import org.obnelor.core.rpc.actions.RpcAction
import org.obnelor.impl.support.SimpleSessionProperties

class DefaultRpcSession(
    override val orchestratedKey: String,
    override val properties: SessionProperties = SimpleSessionProperties(),
    val rpcConnectionFactory: RpcConnectionFactory<out RpcConnection<*, *>>,
    val timeoutProperties: TimeoutProperties,
) : RpcSession {

    /**
     * Null until the first action, delegate or login call, and null again after close.
     */
    private var rpcConnection: RpcConnection<*, *>? = null

    override fun disconnect() {
        close()
    }

    /**
     * Does nothing if no connection was ever opened; the next action opens a new one.
     */
    override fun close() {
        rpcConnection?.close()
        rpcConnection = null
    }

    override fun <R : RpcEntity> doAction(action: RpcAction, rpcEntity: R): R {
        return doAction(action, rpcEntity, TimeoutConstants.DEFAULT_TIMEOUT)
    }

    override fun <R : RpcEntity> doAction(action: RpcAction, rpcEntity: R, timeout: Long): R {
        // Opened on demand, so an action after close reconnects with no extra setup.
        if (rpcConnection == null) {
            rpcConnection = rpcConnectionFactory.getConnection()
        }

        // The default timeout may be overridden per entity by its qualified name
        val actualTimeout = if (timeout != TimeoutConstants.DEFAULT_TIMEOUT) {
            // An explicit timeout that differs from the default always wins. For example, passing
            // 5000 ignores the entity map, while passing DEFAULT_TIMEOUT lets a map entry for the
            // entity's qualified name replace it.
            timeout
        } else if (timeoutProperties.entity.containsKey(rpcEntity.entityDefinition().qualifiedName)) {
            timeoutProperties.entity[rpcEntity.entityDefinition().qualifiedName]!!.toLong()
        } else {
            TimeoutConstants.DEFAULT_TIMEOUT
        }

        return runBlocking {
            val entityDefinition = rpcEntity.entityDefinition()

            // Throws IllegalStateException when the entity declares no definition for this action.
            // If several definitions match, the first one is used.
            val actionDefinition = entityDefinition.actionDefinitions.firstOrNull {
                it.action == action
            } ?: error("Could not find action ${action::class.java.simpleName} in entity ${entityDefinition.name}")

            val operationDefinition = OperationDefinition(
                name = rpcEntity.javaClass.name + "Operation",
                properties = actionDefinition.additionalAttributes.entries.associate { it.key to it.value.toString() },
                path = actionDefinition.programPath,
                inputEntityDefinition = rpcEntity.inputEntityDefinition(),
                outputEntityDefinitionMap = mapOf(
                    -1 to rpcEntity.outputEntityDefinition(),
                ),
                timeout = actualTimeout,
            )

            (operationDefinition.properties as MutableMap<String, String>)["action_name"] = actionDefinition.action::class.java.simpleName

            val rpcJsonRequest = RpcJsonRequest(
                operationDefinition = operationDefinition,
                body = rpcEntity.toJsonObject(),
            )

            // The non-null assertion relies on the connection opened above, before runBlocking.
            val rpcResponse = rpcConnection!!.invoke(rpcJsonRequest)

            // The caller's entity is filled in place from the response body and returned, so the
            // result is the same instance that was passed in.
            rpcEntity.populateFromJson(rpcResponse.body)

            rpcEntity
        }
    }

    /**
     * Returns the raw connection, opening one first if none is held.
     */
    override fun delegate(): Any {
        if (rpcConnection == null) {
            rpcConnection = rpcConnectionFactory.getConnection()
        }

        return rpcConnection!!
    }

    @Deprecated("Modules in RPC session is not supported anymore")
    override fun <M : SessionModule?> getModule(module: Class<M>): M? =
        throw NotImplementedError("Modules in RPC session is not supported anymore")

    override fun isConnected(): Boolean = TODO("check it")

    override fun login(user: String, password: String) {
        // Closes the held connection and replaces it with a new one opened with these credentials.
        rpcConnection?.close()
        rpcConnection = rpcConnectionFactory.getConnection(user, password)
    }

    companion object : KLogging()
}
