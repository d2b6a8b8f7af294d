/*
 * Turns a failure cause into an event-bus failure reply, logging it first and taking the status
 * code from the exception type.
 */
package io.ol.dt.core.extension

import io.ol.dt.core.exception.DesignTimeException
import io.ol.dt.core.exception.TestConnectionException
import io.vertx.core.eventbus.Message
import io.vertx.core.eventbus.ReplyException
import mu.KLogger
import mu.KotlinLogging

object VertxExtensionsHelper {
    val logger: KLogger = KotlinLogging.logger {}

    /**
     * log the exception and fail the message with a matching status code
     */
    fun handleMessageException(cause: Throwable, message: Message<*>) {
        logger.error(cause) { cause.message }

        // Design-time and test-connection exceptions keep their own code and message.
        // ReplyException keeps its failure code, and other causes become 500. These last two get
        // the class name prefixed to the message.
        when (cause) {
            is DesignTimeException -> message.fail(cause.statusCode, cause.message)
            is ReplyException -> message.fail(cause.failureCode(), "${cause::class.qualifiedName}: ${cause.message}")
            is TestConnectionException -> message.fail(cause.statusCode, cause.message)
            else -> message.fail(500, "${cause::class.qualifiedName}: ${cause.message}")
        }
    }
}
