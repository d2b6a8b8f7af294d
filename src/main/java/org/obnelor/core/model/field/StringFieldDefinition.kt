package org.obnelor.core.model.field

/**
 * String field definition interface
 */
interface StringFieldDefinition : FieldDefinition {
    /** @return if the value is stored reversed (right-to-left) */
    val reverse: Boolean

    /** @return regular expression the value must match, empty for none */
    val regex: String
}
