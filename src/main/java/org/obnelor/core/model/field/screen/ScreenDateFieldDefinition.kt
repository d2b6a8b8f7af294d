/*
 * Describes a date field on a terminal screen: its layout, whether it is editable or a key, and
 * the locale, time zone, pattern and epoch settings used to read it as a date. The properties are
 * immutable, so moving the field on screen yields a new instance through move and leaves the old
 * one unchanged.
 */
package org.obnelor.core.model.field.screen

import java.util.Date

import org.obnelor.core.definitions.SimpleDynamicFieldTypeDefinition
import org.obnelor.core.model.field.DateFieldDefinition
import org.obnelor.core.model.field.ScreenFieldType
import org.obnelor.core.terminal.FieldAttributeType
import org.obnelor.core.terminal.SimpleTerminalPosition
import org.obnelor.core.terminal.TerminalField
import org.obnelor.core.terminal.TerminalPosition
import org.obnelor.core.terminal.actions.TerminalAction
import org.obnelor.core.terminal.actions.TerminalActions

/**
 * Only name and position lack defaults. The Java type defaults to the name of java.util.Date, the
 * locale to "en" and the time zone to "UTC". yearColumn, monthColumn and dayColumn are not
 * overrides and default to 0.
 */
data class ScreenDateFieldDefinition(
    override val name: String,
    override val javaType: String = Date::class.java.name,
    override val displayName: String = "",
    override val defaultValue: String? = null,
    override val fieldType: Class<out ScreenFieldType> = ScreenFieldType.General::class.java,
    override val nullValue: String? = null,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val additionalAttributes: Map<String, Any> = emptyMap(),
    override val position: TerminalPosition,
    override val endPosition: TerminalPosition = SimpleTerminalPosition(),
    override val labelPosition: TerminalPosition? = null,
    override val editable: Boolean = false,
    override val rectangle: Boolean = false,
    override val lookupAction: TerminalAction = TerminalActions.NONE(),
    override val description: DescriptionFieldDefinition? = null,
    override val dynamicFieldDefinition: SimpleDynamicFieldTypeDefinition? = null,
    override val locale: String = "en",
    override val timeZoneId: String = "UTC",
    override val pattern: String = "",
    override val keyIndex: Int? = null,
    override val enableLookup: Boolean = false,
    override val rightToLeft: Boolean = false,
    override val attributeType: FieldAttributeType = FieldAttributeType.Value,
    override val forceUpdate: Boolean = false,
    override val reverse: Boolean = false,
    val yearColumn: Int = 0,
    val monthColumn: Int = 0,
    val dayColumn: Int = 0,
    override val epochMillis: Boolean = false
) : DateFieldDefinition, SimpleScreenFieldDefinition {

    // Takes the new start position from the argument, and the length and end position from the
    // terminal field. Every other setting is kept, so a field found at a new spot keeps its
    // parsing rules.
    override fun move(terminalPosition: TerminalPosition, terminalField: TerminalField): SimpleScreenFieldDefinition {
        // The data class copy builds a fresh instance.
        return copy(
            length = terminalField.length,
            position = terminalPosition,
            endPosition = terminalField.getEndPosition()
        )
    }
}
