/*
 * Holds connection settings keyed by name, defaulting to an empty map.
 */
package io.openlegacy.cli.models

data class ConnectorProperties (
    val connectionProperties: Map<String, Any> = mutableMapOf()
)
