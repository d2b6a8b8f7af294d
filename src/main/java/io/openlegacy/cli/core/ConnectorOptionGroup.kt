package io.openlegacy.cli.core

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.OptionWithValues
import io.openlegacy.cli.models.ConnectorProperties

open class ConnectorOptionGroup(name: String? = null, help: String?
= null) : OptionGroup(name, help) {

    /**
     * Read this only after parsing. Each option maps from its first name without "--" to its
     * value, so "--host" becomes "host". A null value throws.
     */
    val connectorProperties: ConnectorProperties
        get() {
            val options = getOptions()
            val optionsWithValues = options.map {
                // Every option in the group must be an OptionWithValues, otherwise this cast
                // throws.
                val optionWithValues = it as OptionWithValues<*, *, *>
                optionWithValues.names.first().removePrefix("--") to optionWithValues.value!!
            }
            return ConnectorProperties(mapOf(*optionsWithValues.toTypedArray()))
        }
}
