/*
 * Defines the common type for screen field definitions and narrows the inherited fieldType to
 * subclasses of ScreenFieldType. Jackson writes each instance's fully qualified class name into a
 * "class" property, and on reading it uses that name to build the matching concrete type.
 */
package org.obnelor.core.model.field.screen

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

import org.obnelor.core.model.field.FieldDefinition
import org.obnelor.core.model.field.ScreenFieldType

@JsonTypeInfo(
    use = JsonTypeInfo.Id.CLASS,
    include = JsonTypeInfo.As.PROPERTY,
    property = "class"
)
/**
 * Lists the nine known concrete subtypes under this base for Jackson.
 */
@JsonSubTypes(
    JsonSubTypes.Type(value = ScreenBooleanFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenCollectionFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenDateFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenEnumFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenNumberFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenPartFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenStringFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenTableFieldDefinition::class),
    JsonSubTypes.Type(value = ScreenWithValuesFieldDefinition::class)
)
interface ScreenFieldDefinition : FieldDefinition {
    override val fieldType: Class<out ScreenFieldType>
}
