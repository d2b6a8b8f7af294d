/*
 * Turns a throwable into a failed reply on an event-bus message, choosing failure code and text by
 * the throwable's type.
 */
package io.openlegacy.cli.extensions

import com.github.ajalt.clikt.core.PrintMessage
import io.vertx.core.eventbus.Message
import io.vertx.core.eventbus.ReplyException
import mu.KLogger
import mu.KotlinLogging

object VertxExtensionsHelper {
    val logger: KLogger = KotlinLogging.logger {}

    fun handleMessageException(cause: Throwable, message: Message<*>) {
        when (cause) {
            is ReplyException -> {
                // A reply error keeps its own failure code; the text is prefixed with its
                // qualified class name.
                message.fail(cause.failureCode(), "${cause::class.qualifiedName}: ${cause.message}")
            }
            is PrintMessage -> {
                // Clikt PrintMessage text is sent as-is with code 500, without a class name.
                message.fail(500, cause.message)
            }
            else -> {
                message.fail(500, "${cause::class.qualifiedName}: ${cause.message}")
            }
        }
    }
}
