/*
 * Empty defaults for RPC entity definitions: no field definitions, additional attributes, action
 * definitions or keys.
 */
package org.obnelor.core.constants

import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.model.field.RpcFieldDefinition

object RpcEntityDefaultValues {
    val FIELD_DEFINITIONS: Map<String, RpcFieldDefinition> = emptyMap()
    val ADDITIONAL_ATTRIBUTES: Map<String, Any> = emptyMap()
    val ACTIONS_DEFINITIONS: List<RpcActionDefinition> = emptyList()
    val KEYS: List<String> = emptyList()
}
