/*
 * Flattens RPC class definitions so each one carries its inherited fields alongside its own, for
 * both serialize and deserialize requests. The recursive populateSuperClassFieldDefinition walks
 * the superclass chain up to its root and fills a single LinkedHashMap starting from the root, so
 * subclass fields overwrite parent fields that have the same name. The update methods cast the
 * definitions to RpcEntityDefinitionImpl and then build replacement requests with copy instead of
 * setting fields on the requests they were given.
 */
package io.ol.core.util

import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcSerializeRequest

import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition

object SerializationUtil {

    fun updateInputEntityDefinition(serializeRequest: RpcSerializeRequest): RpcSerializeRequest {

        val operationDefinition = serializeRequest.operationDefinition

        // The cast throws ClassCastException for any other implementation of the entity
        // definition.
        val inputEntityDefinition = operationDefinition.inputEntityDefinition as RpcEntityDefinitionImpl

        val inputClassDefinition =
            inputEntityDefinition.copy(fieldDefinitions = populateSuperClassFieldDefinition(
                inputEntityDefinition, linkedMapOf()
            ))

        // Writes go to this mutable copy while the loop iterates the original map, so the map
        // being iterated is never modified.
        val outputDefinitionsMap = operationDefinition.outputEntityDefinitionMap.toMutableMap()

        operationDefinition.outputEntityDefinitionMap.entries.forEach { outputDefinitionEntry ->

            val outputEntityDefinition = outputDefinitionEntry.value as RpcEntityDefinitionImpl

            val outputClassDefinition =
                outputEntityDefinition.copy(fieldDefinitions = populateSuperClassFieldDefinition(
                    outputEntityDefinition, linkedMapOf()
                ))

            outputDefinitionsMap[outputDefinitionEntry.key] = outputClassDefinition
        }

        val newOperationDefinition = operationDefinition.copy(
            inputEntityDefinition = inputClassDefinition,
            outputEntityDefinitionMap = outputDefinitionsMap
        )

        return serializeRequest.copy(operationDefinition = newOperationDefinition)
    }

    /**
     * Callers pass a fresh map, and the same map is passed down through the recursion, so parent
     * fields are inserted first. Example: parent {id, name} and child {name, age} give the keys
     * id, name, age, where name holds the child's definition but keeps its first position.
     */
    fun populateSuperClassFieldDefinition(
        classDefinition: RpcClassDefinition,
        fieldsDefinitionMap: LinkedHashMap<String, RpcFieldDefinition>
    ): LinkedHashMap<String, RpcFieldDefinition> {

        (classDefinition.superClass as? RpcClassDefinition)?.let { superClass ->
            populateSuperClassFieldDefinition(
                superClass,
                fieldsDefinitionMap
            )
        }

        fieldsDefinitionMap.putAll(classDefinition.fieldDefinitions)

        return fieldsDefinitionMap
    }

    fun populateSuperClassFieldDefinition(
        rpcClassFieldDefinition: RpcClassFieldDefinition
    ): LinkedHashMap<String, RpcFieldDefinition> {

        // In this overload the superClass cast is a hard cast, so a superclass that is not an
        // RpcClassDefinition throws ClassCastException. The class's own fields are read from
        // fields, not from fieldDefinitions.
        return rpcClassFieldDefinition.superClass?.let { superClass ->
            val fieldsDefinitionMap = populateSuperClassFieldDefinition(
                superClass as RpcClassDefinition,
                linkedMapOf()
            )

            fieldsDefinitionMap.putAll(rpcClassFieldDefinition.fields)

            fieldsDefinitionMap

        } ?: linkedMapOf<String, RpcFieldDefinition>().apply {
            putAll(rpcClassFieldDefinition.fields)
        }
    }

    fun <T> updateOutputEntityDefinition(
        deserializeRequest: RpcDeserializeRequest<T>
    ): RpcDeserializeRequest<T> {

        val outputRpcEntityDefinition = deserializeRequest.classDefinition as RpcEntityDefinitionImpl

        return deserializeRequest.copy(
            classDefinition = outputRpcEntityDefinition.copy(
                fieldDefinitions =
                populateSuperClassFieldDefinition(
                    outputRpcEntityDefinition, linkedMapOf()
                )
            )
        )
    }
}
