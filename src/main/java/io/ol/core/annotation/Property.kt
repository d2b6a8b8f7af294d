/*
 * Annotation carrying one name and one value, both plain strings.
 */
package io.ol.core.annotation

annotation class Property(
    val name: String,
    val value: String,
)
