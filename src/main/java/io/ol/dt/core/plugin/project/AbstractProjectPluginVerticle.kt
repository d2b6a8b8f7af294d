/*
 * Base project plugin verticle: executing it registers a consumer on the entry's create address
 * that passes each CreateProjectRequest to the subclass's generate and replies with the resulting
 * ProjectFiles.
 */
package io.ol.dt.core.plugin.project

import io.ol.dt.core.AbstractPluginVerticle
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.extension.suspendSafeConsumer
import io.ol.dt.core.plugin.project.model.CreateProjectRequest
import io.vertx.kotlin.coroutines.dispatcher

/**
 * Out of the box abstract project plugin
 */
abstract class AbstractProjectPluginVerticle : AbstractPluginVerticle<ProjectRegistryEntry>(),
  ProjectGenerator {
  override suspend fun execute() {
    // The handler runs on this verticle's dispatcher, so the suspending generate can be called
    // directly.
    vertx.eventBus().suspendSafeConsumer<CreateProjectRequest>(
      vertx.dispatcher(),
      entry.createAddress()
    ) { message ->
      val projectFiles = generate(message.body())
      // The reply uses the shared generic delivery options.
      message.reply(
        projectFiles,
        genericDeliveryOptions()
      )
    }
  }
}
