/*
 * Describes a method's optional input and output fields, nested mapping lists, and operation ids
 * and properties that default to empty.
 */
package io.ol.core.model.method

import io.vertx.core.json.JsonObject

data class MethodMetadata(

  val name: String,

  val input: MethodField?,

  val output: MethodField?,

  val fieldMapping: List<List<FieldMapping>>,

  val operationsIds: Set<String> = emptySet(),

  val properties: JsonObject = JsonObject()

)
