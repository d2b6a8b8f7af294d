package org.obnelor.core.model.entity

import com.fasterxml.jackson.annotation.JsonTypeInfo
import org.obnelor.core.model.field.FieldDefinition
import java.io.Serializable

/**
 * Common interface of class definitions (RPC entities and parts, screens, tables). The "class"
 * property holds the implementation's fully qualified class name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
interface ClassDefinition : Serializable {
    val name: String
    val qualifiedName: String
    val displayName: String
    val originalName: String
    val fieldDefinitions: Map<String, FieldDefinition>
    val superClass: ClassDefinition?
    val additionalAttributes: Map<String, Any>
}
