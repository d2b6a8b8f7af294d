package org.obnelor.core.terminal

import java.io.Serializable

/**
 * Defaults to the standard 24 x 80 terminal.
 */
data class ScreenSize(
    val rows: Int = 24,
    val columns: Int = 80,
) : Serializable
