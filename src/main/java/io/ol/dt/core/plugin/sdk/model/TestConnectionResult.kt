package io.ol.dt.core.plugin.sdk.model

/**
 * Reply of TEST_CONNECTION; a failed test fails the message instead.
 */
data class TestConnectionResult(
    val succeeded: Boolean = true
)
