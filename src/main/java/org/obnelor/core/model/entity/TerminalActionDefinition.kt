/*
 * Holds the settings of one terminal action as an immutable value that serves both as an
 * ActionDefinition and as a TerminalPositionContainer. Display name and alias default to the
 * simple class name of the wrapped action. The other fields default to zero, empty strings, false,
 * NONE or GENERAL.
 */
package org.obnelor.core.model.entity

import org.obnelor.core.annotations.screen.Action
import org.obnelor.core.terminal.ScreenEntity
import org.obnelor.core.terminal.SimpleTerminalPosition
import org.obnelor.core.terminal.TerminalPosition
import org.obnelor.core.terminal.TerminalPositionContainer
import org.obnelor.core.terminal.actions.TerminalAction
import org.obnelor.core.terminal.actions.TerminalActions

/**
 * As a data class, its equality and copy() cover every constructor parameter, so two definitions
 * with the same action but a different row or sleep are not equal.
 */
data class TerminalActionDefinition(
    val action: TerminalAction,
    override val displayName: String = action.javaClass.simpleName,
    override val alias: String = action.javaClass.simpleName,
    override val additionalAttributes: Map<String, Any> = emptyMap(),
    val defaultAction: Boolean = false,
    val global: Boolean = false,
    val targetEntity: Class<*> = ScreenEntity.NONE::class.java,
    val row: Int = 0,
    val column: Int = 0,
    val length: Int = 0,
    val type: Action.ActionType = Action.ActionType.GENERAL,
    val condition: String = "",
    val submitForm: Boolean = false,
    val additionalKey: TerminalAction.AdditionalKey = TerminalAction.AdditionalKey.NONE,
    val focusField: String = "",
    val sleep: Int = 0,
    val keyboardKey: Class<out TerminalAction> = TerminalActions.NONE().javaClass,
    val terminalPosition: TerminalPosition = SimpleTerminalPosition(),
) : ActionDefinition,
    TerminalPositionContainer {
    /**
     * Returns terminalPosition as it was given. The row, column and length fields are not used to
     * build it.
     */
    override fun getPosition(): TerminalPosition = terminalPosition
}
