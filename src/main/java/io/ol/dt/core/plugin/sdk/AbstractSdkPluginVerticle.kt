/*
 * Serves an SdkPlugin over the Vert.x event bus. execute registers one consumer at the entry's SDK
 * address. Each message is routed by its "action" header to the matching plugin method, and the
 * result is sent back with replyAny.
 */
package io.ol.dt.core.plugin.sdk

import io.ol.dt.core.AbstractPluginVerticle
import io.ol.dt.core.extension.replyAny
import io.ol.dt.core.extension.suspendSafeConsumer
import io.ol.dt.core.model.test.TestOperationRequest
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.coroutines.dispatcher

abstract class AbstractSdkPluginVerticle : AbstractPluginVerticle<SdkRegistryEntry>(), SdkPlugin {

    override val type: String = SdkPlugin.SDK_PLUGIN_TYPE

    final override suspend fun execute() {
        val bus = vertx.eventBus()
        // The consumer runs on the verticle's coroutine dispatcher, so the handler can call the
        // suspending plugin methods directly.
        bus.suspendSafeConsumer<Any>(vertx.dispatcher(), entry.sdkAddress()) { message ->
            val action = message.headers()["action"]
            if (action != null) {
                handleMessage(action, message)
            } else {
                // A message without the header gets code 500, and no plugin method runs.
                message.fail(500, "Must define action in headers")
            }
        }
    }

    internal suspend fun handleMessage(action: String, message: Message<Any>) {
        // Actions match the exact enum constant names. For example, the header "FETCH" calls
        // fetch, while "fetch" falls through to 501.
        when (action) {
            SdkPlugin.Actions.FETCH.name -> {
                val request = message.body() as JsonObject
                message.replyAny(fetch(request))
            }
            SdkPlugin.Actions.GET_DEPENDENCIES.name -> message.replyAny(getDependencies())
            SdkPlugin.Actions.GET_RUNTIME_CLASSES.name -> message.replyAny(getRuntimeClasses())
            SdkPlugin.Actions.TEST_CONNECTION.name -> {
                val request = message.body() as JsonObject
                message.replyAny(testConnection(request))
            }
            SdkPlugin.Actions.GET_CONNECTION_PROPERTIES.name ->
                message.replyAny(getConnectionProperties())
            SdkPlugin.Actions.TEST_OPERATIONS.name -> {
                // Unlike FETCH and TEST_CONNECTION, this action needs a TestOperationRequest body,
                // not a JsonObject.
                val request = message.body() as TestOperationRequest
                message.replyAny(testOperation(request))
            }
            else -> {
                message.fail(501, "Not implemented, provided action was '$action'")
            }
        }
    }
}
