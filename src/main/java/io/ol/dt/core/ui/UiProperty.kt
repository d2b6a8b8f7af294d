/*
 * Immutable pairing of a UI property's name with its type string.
 */
package io.ol.dt.core.ui

data class UiProperty(
    val name: String,
    val type: String
)
