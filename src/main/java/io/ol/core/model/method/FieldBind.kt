/*
 * Names the field a binding targets; Jackson rebuilds the concrete type from a "class" property.
 */
package io.ol.core.model.method

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
@JsonSubTypes(JsonSubTypes.Type(value = MethodFieldBind::class))
interface FieldBind {
    val fieldName: String
}
