/*
 * Extension functions that register event-bus consumers whose handler failures are passed, with
 * the message that caused them, to VertxExtensionsHelper.handleMessageException instead of
 * escaping the Vert.x handler. The safeConsumer variant catches exceptions thrown synchronously,
 * and the suspending variant reports any throwable that ends its launched job. replyAny attaches
 * genericDeliveryOptions to each reply.
 */
package io.ol.dt.core.extension

import io.ol.dt.core.codec.genericDeliveryOptions
import io.vertx.core.eventbus.EventBus
import io.vertx.core.eventbus.Message
import io.vertx.core.eventbus.MessageConsumer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun <T> EventBus.safeConsumer(address: String, messageHandler: (Message<T>) -> Unit): MessageConsumer<T> {
    return consumer<T>(address).apply {
        handler { message ->
            try {
                messageHandler(message)
            } catch (ex: Throwable) {
                VertxExtensionsHelper.handleMessageException(ex, message)
            }
        }
    }
}

fun <T> EventBus.suspendSafeConsumer(coroutineContext: CoroutineContext, address: String, messageHandler: suspend (Message<T>) -> Unit): MessageConsumer<T> {
    return consumer<T>(address).apply {
        // A new scope is built for each message, so the handler returns at once and messages can
        // run concurrently; invokeOnCompletion also gets a CancellationException when the job is
        // cancelled, and that is reported too.
        handler { message ->
            CoroutineScope(coroutineContext).launch {
                messageHandler(message)
            }.invokeOnCompletion { throwable ->
                throwable?.let {
                    VertxExtensionsHelper.handleMessageException(it, message)
                }
            }
        }
    }
}

fun <T> Message<T>.replyAny(result: T) {
    this.reply(result, genericDeliveryOptions())
}
