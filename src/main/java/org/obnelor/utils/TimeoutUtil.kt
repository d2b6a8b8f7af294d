package org.obnelor.utils

import io.ol.core.properties.TimeoutConstants

/**
 * Seconds to wait for a backend call: a request timeout (ms) other than the default 30000 wins,
 * otherwise the SDK (project) timeout in seconds applies.
 */
fun timeOrder(requestTimeout: Long, sdkTimeout: Long): Long =
    if (requestTimeout != TimeoutConstants.DEFAULT_TIMEOUT) (requestTimeout + 999) / 1000 else sdkTimeout
