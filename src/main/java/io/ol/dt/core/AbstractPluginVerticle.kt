/*
 * Base for plugin verticles. On start it runs the subclass's execute, then asks the Freemarker
 * service over the event bus to add templates loaded from the classpath, and then sends the
 * plugin's entry to the registry-add address. Each step waits for its reply before the next one
 * runs, so a failed reply ends start before the entry is registered. The name and type properties
 * read from the entry that each subclass supplies.
 */
package io.ol.dt.core

import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_ADD_ADDRESS
import io.ol.dt.core.DtAddresses.FREEMARKER_SERVICE_ADDRESS
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.freemarker.AddTemplatesRequest
import io.ol.dt.core.freemarker.FreemarkerServiceAction
import io.ol.dt.core.plugin.registry.DtPluginRegistryEntry
import io.ol.dt.core.util.TemplateUtils
import io.vertx.kotlin.core.eventbus.requestAwait
import io.vertx.kotlin.coroutines.CoroutineVerticle
import mu.KLogging

abstract class AbstractPluginVerticle<T : DtPluginRegistryEntry> : CoroutineVerticle(), DtPlugin<T> {

    /**
     * Gets the name of the registry entry
     */
    override val name: String
        get() {
            return entry.name
        }

    /**
     * Gets the type of the registry entry
     */
    override val type: String
        get() {
            return entry.type
        }

    /**
     * Basic DtPluginVerticle start override.
     */
    override suspend fun start() {
        // The subclass work is awaited first, so it finishes before templates load or the plugin
        // appears in the registry.
        execute()

        // load plugin Freemarker templates from classpath
        vertx.eventBus().requestAwait<Any>(
            FREEMARKER_SERVICE_ADDRESS,
            AddTemplatesRequest(
                templateSources = TemplateUtils.loadTemplatesFromClasspath("${DtConstants.OL_PROPERTY_KEY}-freemarker")
            ),
            genericDeliveryOptions().apply {
                // The request carries the ADD_TEMPLATES action name in the "action" header, on top
                // of the generic POJO codec options.
                addHeader("action", FreemarkerServiceAction.ADD_TEMPLATES.name)
            }
        )
        logger.debug { "Loaded templates from classpath for plugin ${entry.name}" }

        // register the entry
        vertx.eventBus().requestAwait<Any>(
            DT_PLUGINS_REGISTRY_ADD_ADDRESS,
            entry,
            genericDeliveryOptions()
        )
        logger.debug { "Registered $entry successfully" }
    }

    abstract suspend fun execute()

    companion object : KLogging()

}
