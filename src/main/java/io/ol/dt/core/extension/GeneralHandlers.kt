/*
 * Builds Vert.x event-bus reply callbacks. On success the async result is sent back as the reply;
 * on failure the cause goes to VertxExtensionsHelper, which fails the message.
 */
package io.ol.dt.core.extension

import io.ol.dt.core.codec.genericDeliveryOptions
import io.vertx.core.AsyncResult
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.deliveryOptionsOf

object GeneralHandlers {
    /**
     * general handler: replies with the result on success, otherwise fails the message
     */
    fun simpleHandler(message: Message<*>): (AsyncResult<*>) -> Unit =
        { asyncResult: AsyncResult<*> ->
            if (asyncResult.succeeded()) {
                val result = asyncResult.result()
                // JsonObject results use default delivery options, while every other result, null
                // included, uses genericDeliveryOptions.
                val deliveryOptions = when (result) {
                    is JsonObject -> deliveryOptionsOf()
                    else -> genericDeliveryOptions()
                }
                message.reply(result, deliveryOptions)
            } else
                VertxExtensionsHelper.handleMessageException(asyncResult.cause(), message)
        }
}
