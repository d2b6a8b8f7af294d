/*
 * Keeps one process-wide, thread-safe map of string keys to string values.
 */
package io.ol.provider.mfcicsts.connector.mock

import java.util.concurrent.ConcurrentHashMap

object MfCicsMockProvider {
    val provider: MutableMap<String, String> = ConcurrentHashMap()
}
