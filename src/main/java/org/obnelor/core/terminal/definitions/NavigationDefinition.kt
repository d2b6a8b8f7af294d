package org.obnelor.core.terminal.definitions

import java.io.Serializable

/**
 * How a screen is reached from another screen.
 */
interface NavigationDefinition : Serializable
