package io.ol.dt.core.extension

/**
 * Gets the value associated with the specified key cast to String, or returns the [defaultValue] if not found.
 *
 * @param key The key to be looked up in the map.
 * @param defaultValue The value to be returned if not found.
 * @return The value associated with the key cast to String; otherwise, the [defaultValue]
 */
fun Map<String, Any?>.getString(key: String, defaultValue: String): String {
    // A key mapped to null also yields defaultValue. A present value that is not a String throws
    // ClassCastException.
    return if (this[key] != null) this[key] as String else defaultValue
}
