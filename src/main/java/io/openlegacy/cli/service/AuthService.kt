/*
 * Runs as a coroutine verticle that listens on the "auth-service" event-bus address and dispatches
 * each message by its "action" header. LOGIN builds an auth provider from the verticle config,
 * logs in with the body's username and password, and saves the returned token. LOGOUT deletes the
 * saved token. Both reply with an empty JSON object. A missing header fails with 500 and an
 * unknown action fails with 501.
 */
package io.openlegacy.cli.service

import io.openlegacy.cli.auth.AuthProviderFactory
import io.openlegacy.cli.config.ConfigurationProperties
import io.openlegacy.cli.extensions.suspendSafeConsumer
import io.openlegacy.cli.utils.TokenUtils
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.coroutines.CoroutineVerticle
import io.vertx.kotlin.coroutines.dispatcher
import mu.KotlinLogging

class AuthService : CoroutineVerticle() {

    companion object {
        private val log = KotlinLogging.logger {}

        const val ADDRESS = "auth-service"
    }


    override suspend fun start() {
        val eventBus = vertx.eventBus()

        eventBus.suspendSafeConsumer<JsonObject>(vertx.dispatcher(), ADDRESS) { message ->
            val action = message.headers().get("action")
            if (action == null) {
                message.fail(500, "Must define action in headers")
                return@suspendSafeConsumer
            }

            handleMessage(action, message)
        }
    }

    internal suspend fun handleMessage(action: String, message: Message<JsonObject>) {
        // Actions are matched by enum name, so the header must be exactly "LOGIN" or "LOGOUT".
        if (action == Actions.LOGIN.name) {
            val body = message.body()
            message.reply(login(body))
            return
        }
        if (action == Actions.LOGOUT.name) {
            message.reply(logout())
            return
        }
        message.fail(501, "Not implemented, provided action was '$action'")
    }

    internal suspend fun login(userDetails: JsonObject): JsonObject {
        val type = ConfigurationProperties.extractAuthType(config)
        val authProvider = AuthProviderFactory.getAuthProvider(type, vertx, config)

        // If this call throws, saveToken is never reached, so the stored token stays as it was.
        val token = authProvider.login(userDetails.getString("username"), userDetails.getString("password"))

        TokenUtils.saveToken(token)

        return JsonObject()
    }

    private fun logout(): JsonObject {
        TokenUtils.deleteToken()

        return JsonObject()
    }

    enum class Actions {
        LOGIN,
        LOGOUT
    }
}
