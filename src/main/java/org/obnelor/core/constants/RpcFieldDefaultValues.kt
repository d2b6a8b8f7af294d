package org.obnelor.core.constants

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.field.RpcFieldType
import org.obnelor.core.model.legacy.type.LegacyType
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * Defaults of RPC field definitions, matching the @RpcField defaults; null stands for the
 * annotation's "$XX$" (not set).
 */
object RpcFieldDefaultValues {
    val ADDITIONAL_ATTRIBUTES: Map<String, Any> = emptyMap()
    val DEFAULT_VALUE: String? = null
    val NULL_VALUE: String? = null
    val DIRECTION: Direction = Direction.INPUT_OUTPUT
    val LEGACY_TYPE: Class<out LegacyType> = NoneLegacyType::class.java
    val DYNAMIC_DEFINITION: String? = null
    val FIELD_TYPE: Class<out RpcFieldType> = RpcFieldType.General::class.java
}
