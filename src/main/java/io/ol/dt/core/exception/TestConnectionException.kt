package io.ol.dt.core.exception

/**
 * exception for the test connection success/fail
 */
data class TestConnectionException(
    val statusCode: Int,
    override val message: String,
) : RuntimeException(message)
