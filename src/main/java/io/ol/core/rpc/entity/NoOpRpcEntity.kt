/*
 * A data-less RpcEntity: it serializes to an empty JSON object, ignores any JSON given to it, and
 * reports the one shared "no-op" definition as its entity, input and output definition.
 */
package io.ol.core.rpc.entity

import io.vertx.core.json.JsonObject
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.rpc.RpcEntity

class NoOpRpcEntity : RpcEntity {
    override fun toJsonObject() = JsonObject()

    override fun populateFromJson(jsonObject: JsonObject) {}

    override fun entityDefinition(): RpcEntityDefinition = entityDefinition

    override fun inputEntityDefinition(): RpcEntityDefinition = entityDefinition

    override fun outputEntityDefinition(): RpcEntityDefinition = entityDefinition

    companion object {
        /**
         * Built once per class load, so every instance returns this same definition object.
         */
        private val entityDefinition = RpcEntityDefinitionImpl("no-op", NoOpRpcEntity::class.java.name)
    }
}
