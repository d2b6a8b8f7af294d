package io.ol.dt.core.extension

/**
 * Gets the value associated with the specified host cast to String, or returns the [defaultValue] if not found.
 *
 * @param host The host to be looked up in the map.
 * @param defaultValue The value to be returned if not found.
 * @return The value associated with the host cast to String; otherwise, the [defaultValue]
 */
fun Map<String, Any?>.getString(host: String, defaultValue: String): String {
    // A key mapped to null also yields defaultValue. A present value that is not a String throws
    // ClassCastException.
    return if (this[host] != null) this[host] as String else defaultValue
}
