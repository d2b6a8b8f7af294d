/*
 * A FieldBind that also names its entity, module and operation.
 */
package io.ol.core.model.method

interface ModuleFieldBind : FieldBind {
  val entityName: String
  val moduleName: String
  val operationId: String
}
