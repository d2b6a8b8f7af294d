package io.ol.dt.core.exception

/**
 * general design time exception
 */
data class GeneralDesignTimeException(
    override val message: String,
) : DesignTimeException(
    statusCode = 500,
    message = message,
)
