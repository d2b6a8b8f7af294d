package io.ol.dt.core.exception

/**
 * Base Exception which have statusCode (for http) and message
 * Both could be parsed for user readability
 */
sealed class DesignTimeException(
    val statusCode: Int,
    override val message: String,
) : RuntimeException(message)
