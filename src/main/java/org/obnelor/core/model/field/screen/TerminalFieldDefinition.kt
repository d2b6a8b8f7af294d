/*
 * Describes a field laid out on the terminal by its start and end positions, length and reverse
 * and rectangle flags, serialized with its class name under "class".
 */
package org.obnelor.core.model.field.screen

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

import org.obnelor.core.terminal.TerminalPosition

@JsonTypeInfo(
    use = JsonTypeInfo.Id.CLASS,
    include = JsonTypeInfo.As.PROPERTY,
    property = "class"
)
@JsonSubTypes(
    JsonSubTypes.Type(value = DescriptionFieldDefinition::class)
)
interface TerminalFieldDefinition {
    val position: TerminalPosition
    val endPosition: TerminalPosition
    val length: Int
    val reverse: Boolean
    val rectangle: Boolean
    val name: String
    /**
     * True once name has at least one character; positions are not checked.
     */
    fun notEmpty() = name.isNotEmpty()
}
