package org.obnelor.core.model.field

import org.obnelor.core.DisplayItem

/**
 * Enum field definition interface; the display keys are the enum values.
 */
interface EnumFieldDefinition : FieldDefinition {
    val display: Map<Any, DisplayItem>
}
