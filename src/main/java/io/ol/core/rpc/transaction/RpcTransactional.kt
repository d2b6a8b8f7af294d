/*
 * Defines token-based transactions: begin returns a token, and commit or rollback take it. The
 * async variants launch the suspending call on GlobalScope inside a Vert.x future.
 */
package io.ol.core.rpc.transaction

import io.vertx.core.Future
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

interface RpcTransactional {
    fun begin(): String
    suspend fun commit(token: String)
    suspend fun rollback(token: String)

    fun commitAsync(token: String) {
        Future.future<Unit> {promise ->
            GlobalScope.launch {
                commit(token)
                // The promise completes only after commit returns normally.
                promise.complete()
            }
        }
    }

    fun rollbackAsync(token: String) {
        Future.future<Unit> {promise ->
            GlobalScope.launch {
                rollback(token)
                // As with commit, completion waits for rollback to return.
                promise.complete()
            }
        }
    }
}
