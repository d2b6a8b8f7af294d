package io.ol.dt.core.exception

/**
 * design time exception for fetcher failures
 */
data class FetcherDesignTimeException(
    override val message: String,
) : DesignTimeException(
    statusCode = 500,
    message = message
)
