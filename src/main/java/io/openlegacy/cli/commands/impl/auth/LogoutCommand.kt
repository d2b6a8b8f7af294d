/*
 * Logs the user out by sending an empty JSON body with the LOGOUT action header to the
 * "auth-service" event-bus address and waiting for the reply. Any exception is logged and reported
 * as "Logout failed" rather than rethrown, unlike login, which rethrows errors other than 403.
 */
package io.openlegacy.cli.commands.impl.auth

import io.openlegacy.cli.commands.AuthCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.AuthService
import io.vertx.core.eventbus.DeliveryOptions
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import mu.KLogger
import mu.KotlinLogging

class LogoutCommand(private val cmdContext: CmdContext) : AuthCommand(
    cmdContext, "perform logout to SDK HUB",
    name = "logout"
) {

    companion object {
        val log: KLogger = KotlinLogging.logger {}
    }


    override suspend fun invoke() {

        try {
            log.info { "Performing logout" }
            log.debug { "Trying to connect to auth service in order to logout" }
            // The reply content is ignored; only whether the request throws decides the message
            // printed.
            cmdContext.vertx.eventBus().requestAwait<Any>(
                "auth-service",
                JsonObject(),
                DeliveryOptions().addHeader("action", AuthService.Actions.LOGOUT.name)
            )
            echo(
                "You have successfully logged out!"
            )
        } catch (e: Exception) {
            log.error { e }
            echo("Logout failed")
        }

    }

}
