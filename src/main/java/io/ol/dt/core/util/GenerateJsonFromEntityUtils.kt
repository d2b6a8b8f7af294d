/*
 * Produces a sample JSON document shaped like an RPC entity, with one placeholder value per field.
 * generateJson hands each top-level field to handleFields, which dispatches by field kind.
 * Collections become arrays filled by buildListJson, class fields become nested objects from
 * buildRpcPartJson, and scalars get a placeholder from getFieldTypeAndFillValue. Nesting recurses
 * through these methods. A class whose fields include its own javaType is routed to
 * handleRecursiveFields instead, which writes nested class fields as empty objects so that branch
 * stops descending.
 */
package io.ol.dt.core.util

import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition

object GenerateJsonFromEntityUtils {

    fun generateJson(rpcEntityDefinition: RpcEntityDefinition): JsonObject {

        val json = JsonObject()
        rpcEntityDefinition.fieldDefinitions.values.forEach {
            handleFields(json, it)
        }

        return json
    }

    private fun handleFields(json: JsonObject, fieldDef: RpcFieldDefinition) {

        if (fieldDef is RpcCollectionFieldDefinition) {
            // The empty array must be stored before buildListJson runs, because that method looks
            // the array up by field name and appends to it.
            json.put(fieldDef.name, JsonArray())
            buildListJson(json, fieldDef)
        } else if (fieldDef is RpcClassFieldDefinition) {
            json.put(fieldDef.name, buildRpcPartJson(fieldDef))
        } else {
            json.put(fieldDef.name, getFieldTypeAndFillValue(fieldDef))
        }
    }

    private fun buildListJson(json: JsonObject, fieldDef: RpcCollectionFieldDefinition) {

        // The element is built once and that value is added count times, e.g. count 3 with a
        // string element gives ["", "", ""]; a count of zero leaves the array empty.
        val element: Any? = handleListFields(fieldDef.element)
        for (i in 0 until fieldDef.count) {
            json.getJsonArray(fieldDef.name).add(element)
        }
    }

    private fun handleListFields(fieldDef: RpcFieldDefinition): Any? {
        return when {
            // an inner list is built in a scratch object, and the list itself is the element
            fieldDef is RpcCollectionFieldDefinition ->
                JsonObject().put(fieldDef.name, JsonArray()).also { buildListJson(it, fieldDef) }.getJsonArray(fieldDef.name)

            fieldDef is RpcClassFieldDefinition -> buildRpcPartJson(fieldDef)
            else -> getFieldTypeAndFillValue(fieldDef)
        }
    }

    private fun buildRpcPartJson(classFieldDef: RpcClassFieldDefinition): JsonObject {

        val partJson = JsonObject()
        // Detects a direct self-reference by comparing each child's javaType with the class's own,
        // e.g. a Node class with a Node child field.
        val containsRecursiveFields = classFieldDef.fields.values.any { it.javaType == classFieldDef.javaType }
        if (containsRecursiveFields)
            classFieldDef.fields.values.forEach {
                handleRecursiveFields(partJson, it)
            }
        else
            if (classFieldDef.fields.isNotEmpty())
                classFieldDef.fields.values.forEach {
                    handleFields(partJson, it)
                }
        return partJson
    }

    private fun handleRecursiveFields(json: JsonObject, fieldDef: RpcFieldDefinition) {
        if (fieldDef is RpcCollectionFieldDefinition) {
            json.put(fieldDef.name, JsonArray())
            buildListJson(json, fieldDef)
        } else if (fieldDef is RpcClassFieldDefinition) {
            // Class-typed children become empty objects instead of being expanded, which keeps a
            // self-referencing class from recursing without end.
            json.put(fieldDef.name, JsonObject())
        } else {
            json.put(fieldDef.name, getFieldTypeAndFillValue(fieldDef))
        }
    }

    private fun getFieldTypeAndFillValue(fieldDef: RpcFieldDefinition): Any? {
        // Placeholders are an empty string, zero, the current time in the field's pattern, the
        // boolean field's falseValue, and null for any other kind.
        return when (fieldDef) {
            is RpcStringFieldDefinition -> ""
            is RpcNumberFieldDefinition -> 0
            is RpcDateFieldDefinition -> {
                // todo handle blank pattern
                val formatter = DateTimeFormatter.ofPattern(fieldDef.pattern)
                // Uses the system default zone and the moment of the call, so the value differs
                // between runs; an invalid pattern has already made ofPattern throw above.
                val zonedDateTime = ZonedDateTime.now()
                zonedDateTime.format(formatter)
            }

            is RpcBooleanFieldDefinition -> fieldDef.falseValue
            else -> null
        }
    }
}
