/*
 * RPC session contract: doAction runs an action on an entity and returns a result of the same
 * entity type, optionally with a timeout, while login, isConnected, disconnect and close manage
 * the connection and getModule returns a plugged-in module or null.
 */
package org.obnelor.core.rpc

import org.obnelor.core.SessionProperties
import org.obnelor.core.modules.SessionModule
import org.obnelor.core.rpc.actions.RpcAction

/**
 * Session of one orchestrated RPC project: runs entity actions over the project's connection.
 */
interface RpcSession {
    val orchestratedKey: String
    val properties: SessionProperties

    fun <R : RpcEntity> doAction(action: RpcAction, rpcEntity: R): R

    fun <R : RpcEntity> doAction(action: RpcAction, rpcEntity: R, timeout: Long): R

    fun login(user: String, password: String)

    fun isConnected(): Boolean

    fun delegate(): Any

    fun <M : SessionModule?> getModule(module: Class<M>): M?

    fun disconnect()

    fun close()
}
