/*
 * Sealed, unchecked base for the engine's errors, carrying only a message.
 */
package io.ol.dt.engine.exception

sealed class DesignTimeEngineException(message: String) : RuntimeException(message)
