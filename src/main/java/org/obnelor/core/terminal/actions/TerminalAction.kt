package org.obnelor.core.terminal.actions

import java.io.Serializable

/**
 * An action sent to a terminal (a key). Implementations are equal by class.
 */
interface TerminalAction : Serializable {
    enum class AdditionalKey {
        NONE, SHIFT, CTRL, ALT
    }
}
