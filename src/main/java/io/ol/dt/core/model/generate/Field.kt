/*
 * Describes one field as a type string and a name; equality compares both.
 */
package io.ol.dt.core.model.generate

data class Field(
    val type: String,
    val name: String
)
