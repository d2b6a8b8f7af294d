/*
 * Immutable value binding an entity's field to a module operation.
 */
package io.ol.core.model.method

data class InputModuleFieldBind(
  override val entityName: String,
  override val fieldName: String,
  override val moduleName: String,
  override val operationId: String
) : ModuleFieldBind
