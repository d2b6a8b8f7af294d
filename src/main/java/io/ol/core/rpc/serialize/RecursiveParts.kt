package io.ol.core.rpc.serialize

import org.obnelor.core.model.field.RecursiveRpcClassFieldDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition

object RecursiveParts {

    // Resolves the referenced class definition and applies the recursive field's own attributes to it
    fun getReference(
        rec: RecursiveRpcClassFieldDefinition,
        classes: Map<String, RpcClassFieldDefinition>
    ): RpcClassFieldDefinition? {
        // The referenced class is looked up by the recursive field's javaType.
        val cls = classes[rec.javaType]
        if (cls !== null) {
            // Properties not listed here are kept from the referenced class. Name, direction,
            // length and the other attributes come from the recursive field, so each reference
            // keeps its own.
            return cls.copy(
                name = rec.name,
                displayName = rec.displayName,
                fieldType = rec.fieldType,
                required = rec.required,
                length = rec.length,
                key = rec.key,
                additionalAttributes = rec.additionalAttributes,
                originalName = rec.originalName,
                direction = rec.direction,
                defaultValue = rec.defaultValue,
                nullValue = rec.nullValue,
                legacyType = rec.legacyType,
                dynamicDefinition = rec.dynamicDefinition
            )
        }
        // An unknown javaType returns null instead of throwing.
        return null
    }
}
