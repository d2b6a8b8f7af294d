package org.obnelor.core.model.field.screen

import org.obnelor.core.definitions.SimpleDynamicFieldTypeDefinition
import org.obnelor.core.terminal.FieldAttributeType
import org.obnelor.core.terminal.TerminalField
import org.obnelor.core.terminal.TerminalPosition
import org.obnelor.core.terminal.actions.TerminalAction

/**
 * A screen field bound to a position on the terminal.
 */
interface SimpleScreenFieldDefinition : ScreenFieldDefinition, TerminalFieldDefinition {
    val labelPosition: TerminalPosition?
    val editable: Boolean
    val lookupAction: TerminalAction
    val description: DescriptionFieldDefinition?
    val dynamicFieldDefinition: SimpleDynamicFieldTypeDefinition?
    val keyIndex: Int?
    val enableLookup: Boolean
    val rightToLeft: Boolean
    val attributeType: FieldAttributeType
    val forceUpdate: Boolean

    /**
     * Returns a copy placed at the given position with the terminal field's length and end.
     */
    fun move(terminalPosition: TerminalPosition, terminalField: TerminalField): SimpleScreenFieldDefinition
}
