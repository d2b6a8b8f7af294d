package io.ol.dt.engine.plugin

/**
 * POJO which represents the registration of new plugins request.
 */
data class RegisterPluginRequest(
    val plugins: MutableList<String>
)
