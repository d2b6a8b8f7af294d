/*
 * Describes one entity; every field has a default, so version starts at 1 and definition is empty.
 */
package io.openlegacy.cli.models

data class Entity (
    val id: String = "",
    val created_at: String = "",
    val created_by: String = "",
    val dt_version: String = "",
    val display_name: String = "",
    val version: Int = 1,
    val description: String = "",
    val definition: Map<String, Any> = emptyMap()
)
