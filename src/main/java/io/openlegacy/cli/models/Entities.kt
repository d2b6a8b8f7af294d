/*
 * Wraps a list of Entity values, empty when none is given.
 */
package io.openlegacy.cli.models

data class Entities(
    val entities: List<Entity> = emptyList()
)
