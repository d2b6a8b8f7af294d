/*
 * Declares one named dynamic field as callbacks over serialize and deserialize requests: a
 * required presence test for each direction, plus optional count and length functions.
 */
package io.ol.core.rpc.serialize

interface DynamicFieldFunction {
    val name: String

    val conditionInputFunction: (rpcSerializeRequest: RpcSerializeRequest) -> Boolean

    val countInputFunction: ((rpcSerializeRequest: RpcSerializeRequest) -> Int)?

    val lengthInputFunction: ((rpcSerializeRequest: RpcSerializeRequest) -> Int)?

    val conditionOutputFunction: (rpcDeserializeRequest: RpcDeserializeRequest<*>) -> Boolean

    val countOutputFunction: ((rpcDeserializeRequest: RpcDeserializeRequest<*>) -> Int)?

    val lengthOutputFunction: ((rpcDeserializeRequest: RpcDeserializeRequest<*>) -> Int)?
}
