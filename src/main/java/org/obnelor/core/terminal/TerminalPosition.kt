package org.obnelor.core.terminal

import java.io.Serializable

/**
 * A position on a terminal screen; rows and columns count from 1.
 */
interface TerminalPosition : Serializable {
    val row: Int
    val column: Int
}
