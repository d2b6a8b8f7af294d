/*
 * Legacy field types expose an alias and an integer code, both defaulted; Jackson tags each
 * serialized instance with its concrete class name under "class".
 */
package org.obnelor.core.model.legacy.type

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
@JsonSubTypes(JsonSubTypes.Type(value = NoneLegacyType::class))
interface LegacyType {
    fun alias(): String = ""
    fun code(): Int = 0
}
