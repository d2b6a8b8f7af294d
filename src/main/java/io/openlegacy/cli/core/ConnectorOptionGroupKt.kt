@file:JvmName("ConnectorOptionGroupKt")

package io.openlegacy.cli.core

import com.github.ajalt.clikt.core.GroupableOption
import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.github.ajalt.clikt.parameters.options.default
import io.vertx.core.json.JsonObject
import kotlin.reflect.full.memberProperties

/**
 * Gets the options field of this group using reflection.
 */
internal fun OptionGroup.getOptions(): MutableList<GroupableOption> {
    // OptionGroup offers no public access to its option list, so the "options" property is read
    // through reflection.
    val property = this::class.memberProperties.find { it.name == "options" }
    if (property != null) {
        @Suppress("UNCHECKED_CAST")
        return property.getter.call(this) as MutableList<GroupableOption>
    } else throw Exception("something went wrong. please check if you supplied correct options")
}

/**
 * Each key becomes an option "--key", with the JSON value as its help text. That value must be a
 * String or the cast throws. An absent option reads as "".
 */
fun ConnectorOptionGroup.fromJson(jsonObject: JsonObject): ConnectorOptionGroup {
    jsonObject.forEach {
        this.registerOption(
            option("--${it.key}", help = it.value as String).default(""
            ))
    }
    return this
}

/**
 * Same as fromJson, except that parsing fails when any of these options is absent.
 */
fun ConnectorOptionGroup.fromJsonRequiredOptions(jsonObject: JsonObject): ConnectorOptionGroup {
    jsonObject.forEach {
        this.registerOption(
            option("--${it.key}", help = it.value as String).required())
    }
    return this
}
