/*
 * Describes a method by name, with its operation IDs, optional input and output fields, nested
 * field mappings, modules and extra JSON properties.
 */
package io.ol.dt.core.model.generate

import io.ol.core.model.method.FieldMapping
import io.ol.core.model.method.MethodField
import io.vertx.core.json.JsonObject

/**
 * Input and output may be null; when properties is omitted, each instance gets its own new empty
 * JsonObject.
 */
data class MethodDescriptor(
    val name: String,
    val operationsIds: Set<String>,
    val input: MethodField?,
    val output: MethodField?,
    val fieldMapping: List<List<FieldMapping>>,
    val modules: Set<ModuleDescriptor>,
    val properties: JsonObject = JsonObject()
)
