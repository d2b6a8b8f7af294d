/*
 * Builds a completion callback that sends an async result back as the reply to an event-bus
 * message, or turns a failure into a failed reply.
 */
package io.openlegacy.cli.extensions

import io.ol.dt.core.codec.genericDeliveryOptions
import io.vertx.core.AsyncResult
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.deliveryOptionsOf

object GeneralHandlers {

    fun simpleHandler(message: Message<*>): (AsyncResult<*>) -> Unit {
        return { asyncResult ->
            if (asyncResult.succeeded()) {
                val result = asyncResult.result()
                // A JsonObject result goes with default delivery options; any other result type,
                // including null, uses genericDeliveryOptions.
                val deliveryOptions = if (result is JsonObject) {
                    deliveryOptionsOf()
                } else {
                    genericDeliveryOptions()
                }
                message.reply(result, deliveryOptions)
            } else {
                // The failure cause decides the failure code and text.
                VertxExtensionsHelper.handleMessageException(asyncResult.cause(), message)
            }
        }
    }
}
