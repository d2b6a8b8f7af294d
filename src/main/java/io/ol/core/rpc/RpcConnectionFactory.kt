/*
 * Yields connections of type T, either without arguments or for a given user and password.
 */
package io.ol.core.rpc

interface RpcConnectionFactory<T: RpcConnection<*, *>> {
    fun getConnection(): T
    fun getConnection(user: String, password: String): T
}
