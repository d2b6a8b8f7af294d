/*
 * Gives RPC entities JSON conversion through Vert.x's Jackson mapper, out to a JsonObject or back
 * into the same instance, plus definition accessors that throw unless overridden.
 */
package org.obnelor.core.rpc

import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import io.vertx.core.json.jackson.DatabindCodec
import kotlin.NotImplementedError
import org.obnelor.core.model.entity.RpcEntityDefinition

interface RpcEntity {
    @JvmDefault
    fun toJsonObject(): JsonObject {
        return JsonObject(Json.encode(this))
    }

    @JvmDefault
    fun populateFromJson(jsonObject: JsonObject) {
        // readerForUpdating writes the JSON's fields onto this existing object instead of building
        // a new one, so absent fields keep their current values.
        DatabindCodec.mapper().readerForUpdating(this).readValue<Any>(jsonObject.encode())
    }

    class NONE : RpcEntity

    @JvmDefault
    fun entityDefinition(): RpcEntityDefinition = throw NotImplementedError()
    @JvmDefault
    fun inputEntityDefinition(): RpcEntityDefinition = throw NotImplementedError()
    @JvmDefault
    fun outputEntityDefinition(): RpcEntityDefinition = throw NotImplementedError()
}
