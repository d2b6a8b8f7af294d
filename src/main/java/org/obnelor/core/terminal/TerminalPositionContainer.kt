/*
 * Anything that exposes a terminal position through getPosition.
 */
package org.obnelor.core.terminal

interface TerminalPositionContainer {
    fun getPosition(): TerminalPosition
}
