/*
 * Logs the user in by sending the username and password, taken from the options or prompted for,
 * as JSON to the "auth-service" event-bus address with the LOGIN action header. The reply body is
 * ignored, so any reply counts as success. An error whose message contains 403 is reported as bad
 * credentials, and any other error propagates to the caller.
 */
package io.openlegacy.cli.commands.impl.auth

import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.prompt
import io.openlegacy.cli.commands.AuthCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.AuthService
import io.vertx.core.eventbus.DeliveryOptions
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import mu.KotlinLogging

class LoginCommand(private val cmdContext: CmdContext) : AuthCommand(
    cmdContext, "perform login to SDK HUB",
    name = "login"
) {

    private val username by option("-u", help = "provide username").prompt("Username")
    /**
     * hideInput keeps the typed password from being shown when it is prompted for.
     */
    private val password by option("-p", help = "provide password").prompt("Password", hideInput = true)

    companion object {
        private val log = KotlinLogging.logger {}
    }

    override suspend fun invoke() {
        try {
            val message = JsonObject().put("username", username).put("password", password)
            log.info { "Performing log in" }
            log.debug { "Trying to connect to auth service in order to login" }
            // Suspends until the auth service replies; a failure reply or timeout throws here, so
            // the success message is skipped.
            cmdContext.vertx.eventBus()
                .requestAwait<Any>(
                    "auth-service",
                    message,
                    DeliveryOptions().addHeader("action", AuthService.Actions.LOGIN.name)
                )
            echo("You are now logged in to OL-HUB")

        } catch (e: Exception) {
            when {
                // A 403 from the auth service means the credentials were rejected
                (e.message?.contains("403") == true) -> {
                    log.error { e }

                    echo("Error: The username or password you entered is incorrect.Please try again.")
                }

                else -> {
                    throw e
                }
            }
        }

    }
}
