/*
 * Serves an in-memory plugin registry over the Vert.x event bus, with separate addresses for
 * get-one, get-all, add and remove. All handlers share the one registry held by this verticle,
 * keyed by name and version. Add and remove reply first, then publish the whole registry to the
 * stream address.
 */
package io.ol.dt.core.plugin.registry

import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_ADD_ADDRESS
import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_GET_ALL_ADDRESS
import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_GET_ONE_ADDRESS
import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_REMOVE_ADDRESS
import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_STREAM_ADDRESS
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.extension.safeConsumer
import io.ol.dt.core.json.jsonResultSuccess
import io.vertx.core.AbstractVerticle
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import mu.KotlinLogging

class DtPluginRegistryVerticle : AbstractVerticle() {

  companion object {
    private val log = KotlinLogging.logger {}
  }

  /**
   * Every consumer reads or changes this single map, and each add or remove is followed by a
   * broadcast from publishRegistry.
   */
  private val registry: DtPluginRegistry = DtPluginRegistry()

  override fun start() {
    super.start()

    getConsumer()
    getAllConsumer()
    addConsumer()
    removeConsumer()
  }

  private fun getConsumer() {
    val bus = vertx.eventBus()
    bus.safeConsumer<DtPluginRegistryEntryKey>(DT_PLUGINS_REGISTRY_GET_ONE_ADDRESS) {
      val entryKey = it.body()
      val entry = registry.entries[entryKey]
      if (entry != null) {
        it.reply(entry, genericDeliveryOptions())
      } else {
        it.fail(404, "Could not find registry entry for $entryKey")
      }
    }
  }

  private fun getAllConsumer() {
    val bus = vertx.eventBus()
    bus.safeConsumer<JsonObject>(DT_PLUGINS_REGISTRY_GET_ALL_ADDRESS) {
      it.reply(registry, genericDeliveryOptions())
    }
  }

  private fun addConsumer() {
    val bus = vertx.eventBus()
    bus.safeConsumer<DtPluginRegistryEntry>(DT_PLUGINS_REGISTRY_ADD_ADDRESS) {
      val entry = it.body()
      log.debug { "Add entry to entries: ${Json.encode(entry)}" }
      val entryKey = DtPluginRegistryEntryKey(entry.name, entry.version)
      // A second add with the same name and version fails with 409, keeps the first entry and
      // publishes nothing.
      if (registry.entries[entryKey] != null) {
        it.fail(409, "Registry entry with name ${entry.name} already exist")
      } else {
        registry.entries[entryKey] = entry
        it.reply(jsonResultSuccess)
        publishRegistry()
      }
    }
  }

  private fun removeConsumer() {
    val bus = vertx.eventBus()
    bus.safeConsumer<DtPluginRegistryEntryKey>(DT_PLUGINS_REGISTRY_REMOVE_ADDRESS) {
      val entryKey = it.body()
      log.debug { "Removing entry from registry: ${Json.encode(entryKey)}" }
      // Removing an absent key is not an error: it still replies success and republishes the
      // unchanged registry.
      registry.entries.remove(entryKey)
      it.reply(jsonResultSuccess)
      publishRegistry()
    }
  }

  private fun publishRegistry() {
    // Uses publish rather than send, so every subscriber on the stream address gets the full
    // registry, not just the change.
    vertx.eventBus().publish(DT_PLUGINS_REGISTRY_STREAM_ADDRESS, registry, genericDeliveryOptions())
  }
}
