/*
 * Describes an RPC operation by path, input entity and integer-keyed outputs; default
 * operationDefinition() throws NotImplementedError.
 */
package io.ol.core.rpc.operation

import org.obnelor.core.rpc.RpcEntity

interface Operation<T : RpcEntity> {

    val path: String

    val input: T

    val outputMap: Map<Int, RpcEntity>

    @JvmDefault
    fun operationDefinition(): OperationDefinition {
        throw NotImplementedError()
    }
}
