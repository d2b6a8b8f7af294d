/*
 * Engine error holding only a message; equal messages make equal instances.
 */
package io.ol.dt.engine.exception

data class DtPluginRegisterException(override val message: String) : DesignTimeEngineException(message)
