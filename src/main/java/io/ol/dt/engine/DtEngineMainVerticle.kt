/*
 * Boots the engine: it registers a generic event-bus codec and Kotlin support in Vert.x's Jackson
 * mappers, merges configuration from the default stores and an optional YAML file, then deploys
 * the template, resource, plugin-registry and plugin verticles with that merged config. Plugins
 * listed in the config are then registered by one event-bus request, which runs only after every
 * core verticle has deployed.
 */
package io.ol.dt.engine

import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import io.ol.dt.core.DtConstants
import io.ol.dt.core.codec.GenericPojoMessageCodec
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.plugin.registry.DtPluginRegistryVerticle
import io.ol.dt.core.util.ConfigUtils
import io.ol.dt.engine.freemarker.FreemarkerServiceVerticle
import io.ol.dt.engine.plugin.DtPluginVerticle
import io.ol.dt.engine.plugin.RegisterPluginRequest
import io.ol.dt.engine.resource.ExtraResourcesVerticle
import io.vertx.config.ConfigRetriever
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import io.vertx.core.json.jackson.DatabindCodec
import io.vertx.kotlin.config.configRetrieverOptionsOf
import io.vertx.kotlin.config.configStoreOptionsOf
import io.vertx.kotlin.config.getConfigAwait
import io.vertx.kotlin.core.deployVerticleAwait
import io.vertx.kotlin.core.deploymentOptionsOf
import io.vertx.kotlin.core.eventbus.requestAwait
import io.vertx.kotlin.coroutines.CoroutineVerticle
import mu.KotlinLogging

class DtEngineMainVerticle : CoroutineVerticle() {

    companion object {
        private val log = KotlinLogging.logger {}
    }

    override suspend fun start() {
        // Codec and Jackson setup must come first, because the plugin request below is sent with
        // the generic delivery options and its payload is a Kotlin object.
        registerMessageCodecs()
        registerJsonKotlinModules()
        val config = vertx.orCreateContext.config()
        val appConfig = loadConfiguration(config)
        deployCoreVerticles(appConfig)
        // Plugin entries are turned into strings; with none, no registration request is sent.
        val plugins = ConfigUtils.extractPlugins(appConfig).map { it.toString() }
        if (plugins.isNotEmpty()) {
            log.debug { "Registering plugins: ${Json.encode(plugins)}" }
            vertx.eventBus().requestAwait<Any>(
                DtEngineAddresses.REGISTER_DT_PLUGINS_ADDRESS,
                RegisterPluginRequest(plugins.toMutableList()),
                genericDeliveryOptions()
            )
        }
    }

    internal suspend fun deployCoreVerticles(config: JsonObject) {
        // Each deployment is awaited in turn, so a failure stops the rest and start fails; all
        // four verticles get the same merged config.
        val deploymentOptions = deploymentOptionsOf(config = config)
        vertx.deployVerticleAwait(FreemarkerServiceVerticle(), deploymentOptions)
        vertx.deployVerticleAwait(ExtraResourcesVerticle(), deploymentOptions)
        vertx.deployVerticleAwait(DtPluginRegistryVerticle(), deploymentOptions)
        vertx.deployVerticleAwait(DtPluginVerticle(), deploymentOptions)
    }

    ///////////////////////////
    /// infra configuration ///
    ///////////////////////////

    private fun registerJsonKotlinModules() {
        DatabindCodec.mapper().registerKotlinModule()
        DatabindCodec.prettyMapper().registerKotlinModule()
    }

    private fun registerMessageCodecs() {
        vertx.eventBus().registerCodec(GenericPojoMessageCodec())
    }

    internal suspend fun loadConfiguration(config: JsonObject): JsonObject {
        val configRetrieverOptions = configRetrieverOptionsOf(includeDefaultStores = true)
        // The path comes from the verticle's own deployment config; if it is absent, only the
        // default stores are read.
        config.getString(DtConstants.CONFIG_PATH_KEY)
            ?.let { ctxYamlConfigPath ->
                configRetrieverOptions.addStore(
                    configStoreOptionsOf(
                        config = JsonObject().put("path", ctxYamlConfigPath),
                        format = "yaml",
                        type = "file"
                    )
                )
            }
        // Later stores override earlier ones, so keys from the YAML file win over the defaults.
        val configRetriever = ConfigRetriever.create(vertx, configRetrieverOptions)
        return configRetriever.getConfigAwait()
    }

}
