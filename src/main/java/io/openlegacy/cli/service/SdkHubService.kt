/*
 * Runs as a Vert.x coroutine verticle that listens on the event-bus address in ADDRESS and turns
 * each message into a call to the hub's REST API. The message's "action" header picks the handler,
 * and the handler's JSON result becomes the reply. Every request goes through one web client, and
 * that client's interceptor attaches a bearer token. If no token can be read, the interceptor
 * aborts the command. Both the client and the hub URL are built lazily, because they need the
 * deployed verticle's vertx and config.
 */
package io.openlegacy.cli.service

import com.github.ajalt.clikt.core.Abort
import com.github.ajalt.clikt.core.PrintMessage
import com.github.ajalt.clikt.output.TermUi
import io.openlegacy.cli.config.ConfigurationProperties
import io.openlegacy.cli.extensions.suspendSafeConsumer
import io.openlegacy.cli.utils.TokenUtils
import io.vertx.core.eventbus.Message
import io.vertx.core.http.HttpClientOptions
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.WebClient
import io.vertx.ext.web.client.impl.ClientPhase
import io.vertx.ext.web.client.impl.HttpContext
import io.vertx.ext.web.client.impl.WebClientInternal
import io.vertx.kotlin.coroutines.CoroutineVerticle
import io.vertx.kotlin.coroutines.dispatcher
import io.vertx.kotlin.ext.web.client.sendAwait
import io.vertx.kotlin.ext.web.client.sendJsonAwait
import mu.KotlinLogging

class SdkHubService : CoroutineVerticle() {
    /**
     * Read on first use, which means after deployment, when config holds the verticle's deployment
     * configuration.
     */
    private val hubServiceUrl by lazy {
        ConfigurationProperties.extractHubUrl(config)
    }
    /**
     * The cast to WebClientInternal is needed to register an interceptor, and the client is lazy
     * because vertx is unset until the verticle is deployed.
     */
    private val client by lazy {
        (WebClient.wrap(vertx.createHttpClient(HttpClientOptions())) as WebClientInternal)
            .addInterceptor(::authToken)
    }

    // Adds the bearer token to every outgoing request
    internal fun authToken(context: HttpContext<*>) {
        try {
            // The token is fetched every time the interceptor runs, before the phase check, so a
            // missing token aborts at any phase.
            val token = TokenUtils.getToken()

            // Only the prepare phase gets the header, so a token "abc" becomes "bearer abc". Every
            // phase, this one included, still continues through next().
            if (context.phase() == ClientPhase.PREPARE_REQUEST) {
                context.request().putHeader("Authorization", "bearer $token")
            }
            context.next()
        } catch (e: Exception) {
            // Any exception in the block is reported to the user and replaced by Abort, which ends
            // the command.
            TermUi.echo("User not logged in, may require 'ol login'.")
            log.trace { e }
            throw Abort()
        }
    }

    /**
     * Matched against the action header by exact, case-sensitive name.
     */
    enum class Actions {
        PUSH_OPERATION, PUSH_MODULE, CLONE_MODULE, MODULES_LIST, PROJECTS_LIST, SOLUTIONS_LIST, PULL_PROJECT
    }

    override suspend fun start() {
        val bus = vertx.eventBus()
        bus.suspendSafeConsumer<JsonObject>(vertx.dispatcher(), ADDRESS) { message ->
            val action = message.headers()["action"]
            // Without an action header the message fails with code 500 and no handler runs.
            if (action == null) {
                message.fail(500, "Must define action in headers")
                return@suspendSafeConsumer
            }

            handleMessage(action, message)
        }
    }

    internal suspend fun handleMessage(action: String, message: Message<JsonObject>) {
        // Each branch replies once with its handler's result. Only the push, clone and pull
        // actions read the message body.
        when (action) {
            Actions.PUSH_OPERATION.name -> {
                val body = message.body()
                val result = pushOperation(body)
                message.reply(result)
            }
            Actions.PUSH_MODULE.name -> {
                val body = message.body()
                val result = pushModule(body)
                message.reply(result)
            }
            Actions.CLONE_MODULE.name -> {
                val body = message.body()
                val result = cloneModule(body)
                message.reply(result)
            }
            Actions.MODULES_LIST.name -> {
                val result = modulesList()
                message.reply(result)
            }
            Actions.PROJECTS_LIST.name -> {
                val result = projectsList()
                message.reply(result)
            }
            Actions.SOLUTIONS_LIST.name -> {
                val result = solutionsList()
                message.reply(result)
            }
            Actions.PULL_PROJECT.name -> {
                val body = message.body()
                val result = pullProject(body)
                message.reply(result)
            }
            else -> {
                // unknown action
                message.fail(501, "Not implemented, provided action was '$action'")
            }
        }
    }

    internal suspend fun pushOperation(pushOperationRequest: JsonObject): JsonObject {
        // The module name becomes a path segment, and only the nested operationMetadata object is
        // sent as the PUT body.
        val response = client.putAbs("$hubServiceUrl/api/v1/modules/${pushOperationRequest.getString("moduleName")}/operations")
            .sendJsonAwait(pushOperationRequest.getJsonObject("operationMetadata"))
        // Only 204 counts as success, so even a 200 throws PrintMessage.
        if (response.statusCode() != 204) {
            throw PrintMessage("push operation request returned ${response.statusCode()} - ${response.statusMessage()}.")
        }
        return JsonObject().put("success", true)
    }

    internal suspend fun pushModule(pushModuleRequest: JsonObject): JsonObject {
        log.info { "sending request:\n ${pushModuleRequest.encodePrettily()}"}
        // Unlike pushOperation, the whole request object is posted as the body.
        val response = client.postAbs("$hubServiceUrl/api/v1/modules")
            .sendJsonAwait(pushModuleRequest)
        if (response.statusCode() != 204) {
            // A non-204 status throws IllegalArgumentException here, not PrintMessage.
            throw java.lang.IllegalArgumentException("push module request returned ${response.statusCode()} - ${response.statusMessage()}.")
        }
        return JsonObject().put("success", true)
    }

    internal suspend fun cloneModule(cloneModuleRequest: JsonObject): JsonObject {
        // The explicit non-null String type makes this line throw when moduleName is missing.
        val moduleName: String = cloneModuleRequest.getString("moduleName")

        val response = client.getAbs("$hubServiceUrl/api/v1/modules/$moduleName/clone")
            .sendAwait()
        // Only 200 counts as success; any other status throws instead of returning the error body.
        if (response.statusCode() != 200) {
            throw PrintMessage("clone module request returned ${response.statusCode()} - ${response.statusMessage()}.")
        }
        return response.bodyAsJsonObject()
    }

    internal suspend fun modulesList(): JsonObject {
        // The status code is not checked, and the body is parsed as a JSON object whatever it
        // returned. The same holds for the projects and solutions lists.
        val response = client.getAbs("$hubServiceUrl/api/v1/modules")
            .sendAwait()
        return response.bodyAsJsonObject()
    }

    internal suspend fun projectsList(): JsonObject {
        val response = client.getAbs("$hubServiceUrl/api/v1/projects")
            .sendAwait()
        return response.bodyAsJsonObject()
    }

    internal suspend fun solutionsList(): JsonObject {
        val response = client.getAbs("$hubServiceUrl/api/v1/solutions")
            .sendAwait()
        return response.bodyAsJsonObject()
    }

    internal suspend fun pullProject(pullProjectRequest: JsonObject): JsonObject {
        val projectName = pullProjectRequest.getString("projectName")
        val response = client.getAbs("$hubServiceUrl/api/v1/projects/$projectName/pull")
            .sendAwait()

        // Any status other than 200 throws, and the message does not include the code it received.
        if (response.statusCode() != 200) {
            throw java.lang.IllegalArgumentException("pull project request did not return 200 status ok.")
        }
        return response.bodyAsJsonObject()
    }

    companion object {
        private val log = KotlinLogging.logger {}

        /**
         * Senders must use this address and set an "action" header naming one of the Actions.
         */
        const val ADDRESS = "sdk-hub"
    }
}
