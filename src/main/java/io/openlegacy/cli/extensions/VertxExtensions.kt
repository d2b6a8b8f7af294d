/*
 * Wraps event-bus consumers so an exception from a handler, plain or suspending, becomes a failed
 * reply to that message instead of escaping, and closes a Vert.x instance from a coroutine.
 */
package io.openlegacy.cli.extensions

import io.vertx.core.Vertx
import io.vertx.core.eventbus.EventBus
import io.vertx.core.eventbus.Message
import io.vertx.core.eventbus.MessageConsumer
import io.vertx.kotlin.coroutines.awaitResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

fun <T> EventBus.safeConsumer(
    address: String,
    messageHandler: (Message<T>) -> Unit,
): MessageConsumer<T> {
    val consumer = consumer<T>(address)
    // Exceptions thrown synchronously by the handler are caught here; work it starts
    // asynchronously is not covered.
    consumer.handler {
        try {
            messageHandler(it)
        } catch (e: Throwable) {
            VertxExtensionsHelper.handleMessageException(e, it)
        }
    }

    return consumer
}

fun <T> EventBus.suspendSafeConsumer(
    coroutineContext: CoroutineContext,
    address: String,
    messageHandler: suspend (Message<T>) -> Unit,
): MessageConsumer<T> {
    val consumer = consumer<T>(address)
    // Each message runs in a new coroutine on the given context; completion with any throwable,
    // including cancellation, fails that message.
    consumer.handler { message ->
        CoroutineScope(coroutineContext)
            .async {
                messageHandler(message)
            }
            .invokeOnCompletion { t ->
                t?.let { VertxExtensionsHelper.handleMessageException(it, message) }
            }
    }

    return consumer
}

suspend fun Vertx.silentCloseAwait() {
    awaitResult<Unit> {
        try {
            // mapEmpty keeps success or failure but drops the value, so awaitResult resumes with
            // Unit or rethrows the close failure.
            close { ar -> it.handle(ar.mapEmpty()) }
        } catch (e: Exception) {
            // do nothing...
        }
    }
}
