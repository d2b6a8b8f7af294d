/*
 * Common shape of an RPC payload: headers, string properties and a body of any type.
 */
package io.ol.core.rpc.serialize

import io.vertx.core.MultiMap

interface RpcData<T> {
    val headers: MultiMap

    val properties: Map<String, String>

    val body: T
}
