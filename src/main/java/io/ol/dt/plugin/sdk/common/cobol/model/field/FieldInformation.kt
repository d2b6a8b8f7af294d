package io.ol.dt.plugin.sdk.common.cobol.model.field

import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * Cobol field information
 *
 * @property length
 * @property javaType
 * @property legacyType
 * @property type
 */
interface FieldInformation {

    /**
     * legacyType is the only member declared var, so implementations must allow reassignment.
     */
    val length: Int

    val javaType: Class<*>

    var legacyType: Class<*>

    val type: RpcFieldDefinition

    val count: Int
}
