/*
 * Terminal key actions with static factories for ENTER, PAGE_DOWN and PAGE_UP, while NONE has
 * none. Every action equals any other instance of its own class and hashes by class, so each
 * factory call's fresh object still matches in equals checks and as a map key.
 */
package org.obnelor.core.terminal.actions

object TerminalActions {

    @JvmStatic
    fun enter(): TerminalAction = ENTER()

    @JvmStatic
    fun page_down(): TerminalAction = PAGE_DOWN()

    @JvmStatic
    fun page_up(): TerminalAction = PAGE_UP()

    class NONE : TerminalAction {
        override fun equals(other: Any?) = other is NONE
        override fun hashCode() = javaClass.hashCode()
    }

    class ENTER : TerminalAction {
        override fun equals(other: Any?) = other is ENTER
        override fun hashCode() = javaClass.hashCode()
    }

    class PAGE_DOWN : TerminalAction {
        override fun equals(other: Any?) = other is PAGE_DOWN
        override fun hashCode() = javaClass.hashCode()
    }

    class PAGE_UP : TerminalAction {
        override fun equals(other: Any?) = other is PAGE_UP
        override fun hashCode() = javaClass.hashCode()
    }
}
