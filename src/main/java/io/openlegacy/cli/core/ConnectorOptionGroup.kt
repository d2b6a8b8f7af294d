/*
 * Lets a Clikt option group be built at runtime from a JSON object of option names and help texts,
 * then read back as ConnectorProperties. fromJson registers optional options that default to an
 * empty string, and fromJsonRequiredOptions registers required ones. After parsing,
 * connectorProperties reflects over the group's options list and maps each name, without its
 * leading dashes, to the parsed value.
 */
package io.openlegacy.cli.core

import com.github.ajalt.clikt.core.GroupableOption
import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.OptionWithValues
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.github.ajalt.clikt.parameters.options.default
import io.openlegacy.cli.models.ConnectorProperties
import io.vertx.core.json.JsonObject
import kotlin.reflect.full.memberProperties

open class ConnectorOptionGroup(name: String? = null, help: String?
= null) : OptionGroup(name, help) {

    /**
     * Read this only after Clikt has parsed. Any option that is not an OptionWithValues fails the
     * cast, and a null value throws at the !! operator.
     */
    val connectorProperties: ConnectorProperties
        get() {
            val options = getOptions()
            val optionsWithValues = options.map {
                val optionWithValues = it as OptionWithValues<*, *, *>
                optionWithValues.names.first().removePrefix("--") to optionWithValues.value!!
            }
            return ConnectorProperties(mapOf(*optionsWithValues.toTypedArray()))
        }
}

/**
 * Gets the options field of this group using reflection.
 */
internal fun OptionGroup.getOptions(): MutableList<GroupableOption> {
    val property = this::class.memberProperties.find { it.name == "options" }
    if (property != null) {
        @Suppress("UNCHECKED_CAST")
        return property.getter.call(this) as MutableList<GroupableOption>
    } else throw Exception("something went wrong. please check if you supplied correct options")
}

fun ConnectorOptionGroup.fromJson(jsonObject: JsonObject): ConnectorOptionGroup {
    jsonObject.forEach {
        // Each JSON value is used as help text and must be a String, or the cast throws
        // ClassCastException.
        this.registerOption(
            option("--${it.key}", help = it.value as String).default(""
            ))
    }
    return this
}

fun ConnectorOptionGroup.fromJsonRequiredOptions(jsonObject: JsonObject): ConnectorOptionGroup {
    jsonObject.forEach {
        this.registerOption(
            option("--${it.key}", help = it.value as String).required())
    }
    return this
}
