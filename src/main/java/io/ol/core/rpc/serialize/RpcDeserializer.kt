/*
 * Turns a tree of field definitions into a JSON tree, reading values from data of type T and
 * hanging each result on the request's parent JSON node. The public deserialize runs each
 * top-level field through a recursive deserialize that dispatches by definition kind: primitives
 * become values, parts become JsonObjects, collections become JsonArrays, and recursive
 * definitions are resolved to an earlier part. Nested calls pass a copied request whose parent is
 * the new object or array, so children attach there. A shared map of class definitions, keyed by
 * java type, flows down each top-level field so recursive definitions can find their target.
 * Registry functions can skip a field or override its length or count, and the empty hooks let
 * implementers change behaviour.
 */
package io.ol.core.rpc.serialize

import io.ol.core.util.RpcFieldUtils
import io.ol.core.util.SerializationUtil
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import org.obnelor.core.exception.RpcDeserializeException
import org.obnelor.core.model.field.RecursiveRpcClassFieldDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition

/**
 * Implementers supply the registry and usually override primitive, since the default there yields
 * no value.
 */
interface RpcDeserializer<T: RpcData<*>> {

    /**
     * Looked up by a field's dynamic definition; it supplies the condition, length and count
     * functions used below.
     */
    val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry

    /**
     * Hooks run in this order: preDeserialize once, then preInternalDeserialize and
     * postInternalDeserializer around every top-level field.
     */
    fun deserialize(request: RpcDeserializeRequest<T>): RpcDeserializeResult {
        val updatedRequest = SerializationUtil.updateOutputEntityDefinition(request)
        preDeserialize(updatedRequest)

        val entityDefinition = updatedRequest.classDefinition
        val data = updatedRequest.body

        // Each top-level field gets a fresh map, so a recursive definition resolves only against
        // parts met inside that same field's subtree.
        entityDefinition.fieldDefinitions.values.forEach { fieldDefinition ->
            preInternalDeserialize(updatedRequest)
            deserialize(fieldDefinition, data, updatedRequest, mutableMapOf())
            postInternalDeserializer(updatedRequest)
        }

        // Carries the headers and properties of the updated request; the JSON written into the
        // parent nodes is not part of this result object.
        return RpcDeserializeResult(updatedRequest.headers, updatedRequest.properties, request.result)
    }

    fun preDeserialize(request: RpcDeserializeRequest<T>) {

    }

    fun postInternalDeserializer(request: RpcDeserializeRequest<T>) {

    }

    fun preInternalDeserialize(request: RpcDeserializeRequest<T>) {

    }

    /**
     * Recursive core, also called for every child of parts and every element of collections.
     */
    fun deserialize(
        fieldDefinition: RpcFieldDefinition, data: T, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {
        try {
            // A field is skipped only when a registry entry exists and its condition returns
            // false; with no dynamic definition or no entry, the field is processed.
            fieldDefinition.dynamicDefinition?.let { dynamicDefinition ->
                dynamicFieldFunctionsRegistry.get(dynamicDefinition)?.let { fieldFunctions ->
                    if (!fieldFunctions.conditionOutputFunction.invoke(request)) {
                        return
                    }
                }
            }

            // A definition matching none of these kinds fails with an error, which is then wrapped
            // as an RpcDeserializeException below.
            when (fieldDefinition) {
                is RpcPrimitiveFieldDefinition -> rpcPrimitive(data, fieldDefinition, request)
                is RpcClassFieldDefinition -> {
                    // remembered so recursive parts can resolve their reference
                    (classDefinitionsMap as MutableMap<String, RpcClassFieldDefinition>)[fieldDefinition.javaType] = fieldDefinition
                    rpcPart(data, fieldDefinition, request, classDefinitionsMap)
                }

                is RpcCollectionFieldDefinition -> rpcCollection(data, fieldDefinition, request, classDefinitionsMap)
                is RecursiveRpcClassFieldDefinition -> {
                    // Looks for a class already recorded in the map, so the part must appear
                    // higher in the same subtree than the recursive field.
                    val reference = RecursiveParts.getReference(fieldDefinition, classDefinitionsMap)
                        ?: error("Cannot find reference of recursive part")
                    // Re-enters the dispatch with the referenced part, which records it again and
                    // processes its fields under the current parent.
                    deserialize(reference, data, request, classDefinitionsMap)
                }

                else -> error("Field definition of type " + fieldDefinition::class.java.getName() + " is not supported for deserialization")
            }
        } catch (e: Exception) {

            // Rethrowing as is keeps the innermost field's message instead of wrapping it again at
            // each level of nesting.
            if (e is RpcDeserializeException) {
                throw e
            }

            // The message lists name, original name (blank unless the field is a primitive) and
            // length.
            throw RpcDeserializeException(
                """Failed serializing field:""".let {
                    it.trimMargin()
                }.plus(
                    """
        | name: ${fieldDefinition.name}
        | original-name: ${if (fieldDefinition is RpcPrimitiveFieldDefinition) fieldDefinition.originalName else ""}
        | length: ${fieldDefinition.length}
      """
                ).trimMargin(), e
            )
        }
    }

    fun rpcCollection(
        data: T, fieldDefinition: RpcCollectionFieldDefinition, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {
        preCollection(data, fieldDefinition, request)

        // A count of zero or less marks the collection as dynamic; for example, count 4 goes to
        // fixedCollection with four elements, while count 0 goes to dynamicCollection.
        val count = fieldDefinition.count
        if (count <= 0) {
            dynamicCollection(data, fieldDefinition, request, classDefinitionsMap)
        } else {
            fixedCollection(data, fieldDefinition, request, classDefinitionsMap)
        }
    }

    /**
     *  Processes an RpcPrimitiveFieldDefinition and adds its value, if any, to the request's parent.
     *  @param data current data object
     *  @param fieldDefinition current fieldDefinition
     *  @param request current request
     */
    fun rpcPrimitive(data: T, fieldDefinition: RpcPrimitiveFieldDefinition, request: RpcDeserializeRequest<T>) {
        // The possibly adjusted definition is used to read the value, but the original one is used
        // to convert it to JSON and name it.
        val currentFieldDefinition = prePrimitive(data, fieldDefinition, request)
        val primitiveResult = primitive(data, currentFieldDefinition, request)
        // A null value adds nothing to the parent.
        primitiveResult?.let {
            val parent = request.parent
            val processedJsonNode = RpcFieldUtils.processFieldValueToJson(fieldDefinition, it)
            addChild(parent, fieldDefinition.name, processedJsonNode)
        }
    }

    fun rpcPart(
        data: T, fieldDefinition: RpcClassFieldDefinition, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {
        // Hooks bracket part; postPart is empty by default.
        prePart(data, fieldDefinition, request)
        part(data, fieldDefinition, request, classDefinitionsMap)
        postPart(data, fieldDefinition, request, classDefinitionsMap)
    }

    fun postPart(
        data: T, fieldDefinition: RpcClassFieldDefinition, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {

    }

    /**
     * Expected processing for RpcPrimitiveFieldDefinition.
     * @param data current data
     * @param fieldDefinition current fieldDefinition
     * @param request current request
     * @return updated fieldDefinition or original RpcFieldDefinition instance if not exist.
     */
    fun prePrimitive(data: T, fieldDefinition: RpcPrimitiveFieldDefinition, request: RpcDeserializeRequest<T>): RpcPrimitiveFieldDefinition {
        val dynamicDefinition = fieldDefinition.dynamicDefinition
        // Yields null when no registry entry or no length function exists, leaving the definition
        // unchanged.
        val length = dynamicFieldFunctionsRegistry.get(dynamicDefinition)?.lengthOutputFunction?.invoke(request)

        return length?.let {
            // copyAttributes may return null, in which case the original definition is kept.
            fieldDefinition.copyAttributes(it) ?: fieldDefinition
        } ?: fieldDefinition
    }

    /**
     *  Get Java type value from current fieldDefinition instance.
     * @param data hold all data that currently mapped
     * @param fieldDefinition specific field of current entity of type RpcPrimitiveFieldDefinition
     * @param request current request
     */
    fun primitive(data: T, fieldDefinition: RpcPrimitiveFieldDefinition, request: RpcDeserializeRequest<T>): Any? {
        // Returning null means no primitive is written unless an implementation overrides this.
        return null
    }

    /**
     * Pre part processing.
     * @param data data hold all data that currently mapped
     * @param classFieldDefinition class field definition represented current field.
     * @param request current request
     */
    fun prePart(data: T, classFieldDefinition: RpcClassFieldDefinition, request: RpcDeserializeRequest<T>) {

    }

    /**
     * Handle part deserialization and add the result to the parent Json object.
     * @param data current data object
     * @param classFieldDefinition current fieldDefinition
     * @param request current request
     * @param classDefinitionsMap class definitions met so far, by java type
     */
    fun part(
        data: T, classFieldDefinition: RpcClassFieldDefinition, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {
        // Iterates the values of the returned map, so children are visited in that map's iteration
        // order.
        val populatedRpcClassFields = SerializationUtil.populateSuperClassFieldDefinition(classFieldDefinition)

        val partObject = JsonObject()
        // Attached before the children are processed so they can write into it through the copied
        // request.
        addChild(request.parent, classFieldDefinition.name, partObject)

        populatedRpcClassFields.forEach {

            val entryFieldDefinition = it.value
            deserialize(entryFieldDefinition, data, request.copy(parent = partObject), classDefinitionsMap)
        }
        // A part whose children all produced nothing is removed again, so empty objects never
        // remain in the output.
        if (partObject.isEmpty) cleanEmpty(request.parent, classFieldDefinition.name, partObject)
    }

    /**
     * Expected processing for RpcCollectionFieldDefinition
     * @param data current data
     * @param collectionFieldDefinition current collectionFieldDefinition
     * @param request current request
     */
    fun preCollection(data: T, collectionFieldDefinition: RpcCollectionFieldDefinition, request: RpcDeserializeRequest<T>) {}

    /**
     * Removes by key from an object and by element from an array; any other parent type is
     * rejected.
     */
    private fun cleanEmpty(top: Any, name: String, element: Any) = when (top) {
        is JsonObject -> top.remove(name)
        is JsonArray -> top.remove(element)
        else -> throw IllegalArgumentException("Type error, top variable supports only jsonObject or JsonArray.")
    }

    /**
     * For arrays the name is ignored and the child is appended.
     */
    fun addChild(top: Any, name: String, child: Any?) {
        if (child == null) return

        when (top) {
            is JsonObject -> (top).put(name, child)
            is JsonArray -> (top).add(child)
            else -> throw IllegalArgumentException("Type error, top variable supports only jsonObject or JsonArray.")
        }
    }

    fun fixedCollection(
        data: T, collectionFieldDefinition: RpcCollectionFieldDefinition, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {
        val elementFieldDefinition = collectionFieldDefinition.element

        // A count function on the element overrides the definition's count; for example, a
        // function returning 2 on a definition with count 5 yields two elements.
        val count = elementFieldDefinition.dynamicDefinition?.let { dynamicDefinition ->
            dynamicFieldFunctionsRegistry.get(dynamicDefinition)?.countOutputFunction?.invoke(request)
        } ?: collectionFieldDefinition.count

        val arrayObject = JsonArray()
        addChild(request.parent, collectionFieldDefinition.name, arrayObject)

        // Each element gets the array as parent and the request's indexes extended by its
        // position, so count 3 appends indexes 0, 1 and 2.
        for (index in 0..<count) {
            deserialize(elementFieldDefinition, data, request.copy(parent = arrayObject, indexes = request.indexes.plus(index)), classDefinitionsMap)
        }

        // With a count of zero or less the loop does not run and the array is removed again.
        if (arrayObject.isEmpty) cleanEmpty(request.parent, collectionFieldDefinition.name, arrayObject)
    }

    /**
     * Reached only when the definition's count is zero or less.
     */
    fun dynamicCollection(
        data: T, collectionFieldDefinition: RpcCollectionFieldDefinition, request: RpcDeserializeRequest<T>, classDefinitionsMap: Map<String, RpcClassFieldDefinition>
    ) {
        // The reply carries no element count, so only the element's count function can give one.
        fixedCollection(data, collectionFieldDefinition, request, classDefinitionsMap)
    }
}
