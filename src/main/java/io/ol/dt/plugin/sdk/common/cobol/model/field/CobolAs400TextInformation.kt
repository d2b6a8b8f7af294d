/*
 * Holds a text field's length, Java type, legacy type, field definition and count exactly as
 * passed in, computing nothing itself.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import org.obnelor.core.model.field.RpcFieldDefinition

class CobolAs400TextInformation(override val length: Int,
                                override val javaType: Class<*>,
                                override var legacyType: Class<*>,
                                override val type: RpcFieldDefinition,
                                override val count: Int) : FieldInformation {

}
