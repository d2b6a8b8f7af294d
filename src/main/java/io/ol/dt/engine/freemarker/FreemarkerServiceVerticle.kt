/*
 * Event-bus service that keeps FreeMarker templates in memory and renders them on request.
 * Classpath templates are loaded when the verticle is constructed. The consumer then sends each
 * message by its action header either to add templates or to render output. Both paths go through
 * extractBody, which checks the body's type and replies with the handler's result.
 */
package io.ol.dt.engine.freemarker

import freemarker.template.Configuration
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.extension.safeConsumer
import io.ol.dt.core.freemarker.AddTemplatesRequest
import io.ol.dt.core.freemarker.FreemarkerServiceAction
import io.ol.dt.core.freemarker.GenerateRequest
import io.ol.dt.core.freemarker.GenerateResponse
import io.ol.dt.core.freemarker.InMemoryTemplateLoader
import io.ol.dt.core.util.TemplateUtils
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.coroutines.CoroutineVerticle
import mu.KLogging
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import kotlin.text.Charsets

class FreemarkerServiceVerticle : CoroutineVerticle() {

    /**
     * Referenced without a constructor call, so it is one object shared by every instance of this
     * verticle.
     */
    private val inMemoryTemplateLoader = InMemoryTemplateLoader
    /**
     * The configuration reads templates only through this loader, so templates added at runtime
     * can be found by name in generate.
     */
    private val freemarkerConfiguration = Configuration(Configuration.VERSION_2_3_29).apply {
        this.templateLoader = inMemoryTemplateLoader
    }

    /**
     * Runs during construction, before start, so classpath templates exist before any message
     * arrives.
     */
    init {
        TemplateUtils.loadTemplatesFromClasspath("freemarker")
            .also(inMemoryTemplateLoader::addAll)
    }

    override suspend fun start() {
        val eventBus = vertx.eventBus()
        eventBus.safeConsumer<Any>(ADDRESS) { message ->
            when (val action = message.headers()["action"]) {
                null -> message.fail(500, "Must define action in headers")
                else -> handleMessage(action, message)
            }
        }
    }

    private fun handleMessage(action: String, message: Message<Any>) {
        when {
            // The header must be an exact, case-sensitive enum constant name such as GENERATE; any
            // other value fails with 501.
            action == FreemarkerServiceAction.ADD_TEMPLATES.name -> addTemplates(message)
            action == FreemarkerServiceAction.GENERATE.name -> generate(message)
            else -> message.fail(501, "Not implemented, provided action was '$action'")
        }
    }

    private fun addTemplates(message: Message<Any>) = extractBody(message) { bodyAsTemplateContainerRequest: AddTemplatesRequest ->
        inMemoryTemplateLoader.addAll(bodyAsTemplateContainerRequest.templateSources)
        // The empty JsonObject is the reply that confirms the add.
        JsonObject()
    }

    /**
     * A missing template or a rendering error throws out of this handler rather than failing the
     * message here.
     */
    private fun generate(message: Message<Any>) = extractBody(message) { body: GenerateRequest ->
        ByteArrayOutputStream().use { outputStream ->
            OutputStreamWriter(outputStream, Charsets.UTF_8)
                .use { streamWriter ->
                    with(freemarkerConfiguration) {
                        val template = getTemplate(body.templateName)
                        template.process(body.model, streamWriter)
                    }
                    GenerateResponse(outputStream.toString(Charsets.UTF_8.name()))
                }
        }
    }

    /**
     * The reified T lets the runtime check test the requested body type. A JsonObject result is
     * replied as it is, and any other result is sent with genericDeliveryOptions.
     */
    private inline fun <reified T> extractBody(message: Message<Any>, jsonObjectHandler: (body: T) -> Any) {
        when (val body = message.body()) {
            is T -> jsonObjectHandler(body)
            else -> {
                message.fail(
                    500, "Expected ${T::class.java.name} but got ${body::class.java.name}"
                )
                // Because the function is inline, this returns from extractBody itself, so no
                // reply follows the failure.
                return
            }
        }.let { result ->
            when (result) {
                is JsonObject -> message.reply(result)
                else -> message.reply(result, genericDeliveryOptions())
            }
        }
    }

    companion object : KLogging() {
        /**
         * The consumer registered in start listens on this address.
         */
        const val ADDRESS = "freemarker-service-address"
    }
}
