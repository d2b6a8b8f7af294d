package org.obnelor.core.terminal

/**
 * A screen part placed at partPosition, width columns wide.
 */
interface PositionedPart {
    val partPosition: TerminalPosition?
    val width: Int
}
