package org.obnelor.core.model.field.screen.table

import org.obnelor.core.model.field.screen.ScreenFieldDefinition
import org.obnelor.core.terminal.FieldAttributeType

/**
 * A column of a screen table, spanning startColumn to endColumn on each row.
 */
interface ColumnDefinition : ScreenFieldDefinition, Comparable<ColumnDefinition> {
    val editable: Boolean
    val attributeType: FieldAttributeType
    val startColumn: Int
    val endColumn: Int
    val rowsOffset: Int
    val targetEntity: String
}
