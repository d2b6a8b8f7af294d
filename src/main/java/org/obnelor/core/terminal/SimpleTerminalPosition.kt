/*
 * Immutable TerminalPosition value whose row and column both default to 0.
 */
package org.obnelor.core.terminal

data class SimpleTerminalPosition(
    override val row: Int = 0,
    override val column: Int = 0,
) : TerminalPosition
