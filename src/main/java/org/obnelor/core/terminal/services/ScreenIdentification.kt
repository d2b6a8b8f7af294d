package org.obnelor.core.terminal.services

import java.io.Serializable

/**
 * Tells whether a terminal snapshot is a given screen.
 */
interface ScreenIdentification : Serializable
