/*
 * Expands a recursive field, which names its target class through javaType, into a full class
 * field definition taken from a shared map.
 */
package io.ol.core.rpc.serialize

import org.obnelor.core.model.field.RecursiveRpcClassFieldDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition

object RecursiveParts {

    // Resolves the referenced class definition and applies the recursive field's own attributes to it
    fun getReference(
        recursiveField: RecursiveRpcClassFieldDefinition,
        classDefinitions: Map<String, RpcClassFieldDefinition>
    ): RpcClassFieldDefinition? {
        // The map must be keyed by javaType for this lookup to find the class.
        val referencedClass = classDefinitions[recursiveField.javaType]
        if (referencedClass !== null) {
            // copy keeps the referenced class's own content but takes every listed attribute from
            // the recursive field, so one class definition serves many fields, and the map entry
            // itself stays unchanged.
            return referencedClass.copy(
                name = recursiveField.name,
                displayName = recursiveField.displayName,
                fieldType = recursiveField.fieldType,
                required = recursiveField.required,
                length = recursiveField.length,
                key = recursiveField.key,
                additionalAttributes = recursiveField.additionalAttributes,
                originalName = recursiveField.originalName,
                direction = recursiveField.direction,
                defaultValue = recursiveField.defaultValue,
                nullValue = recursiveField.nullValue,
                legacyType = recursiveField.legacyType,
                dynamicDefinition = recursiveField.dynamicDefinition
            )
        }
        // Null when nothing is registered under that javaType.
        return null
    }
}
