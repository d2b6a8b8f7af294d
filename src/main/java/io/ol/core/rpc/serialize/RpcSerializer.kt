package io.ol.core.rpc.serialize

import io.ol.core.util.RpcFieldUtils
import io.ol.core.util.SerializationUtil
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import mu.KLogging
import org.obnelor.core.exception.RpcSerializeException
import org.obnelor.core.model.field.RecursiveRpcClassFieldDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition

/**
 * State machine serializer for single data frame
 */
interface RpcSerializer<T : RpcData<*>> {

    /**
     * Function registry class to execute from rpc module definition if exists
     */
    val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry

    fun serialize(rpcData: T, request: RpcSerializeRequest): RpcSerializeResult<T> {
        val updatedRequest = SerializationUtil.updateInputEntityDefinition(request)

        updatedRequest.operationDefinition.inputEntityDefinition.fieldDefinitions
            .forEach {
                val fieldDefinition = it.value
                // When the request input is not a JsonObject, every top-level field receives null.
                // Vert.x typed getters throw on a value of another JSON type, and that happens
                // before the per-field wrapping below.
                val input =
                    with(updatedRequest.input) {
                        when {
                            fieldDefinition is RpcPrimitiveFieldDefinition && this is JsonObject -> getValue(fieldDefinition.name)
                            fieldDefinition is RpcClassFieldDefinition && this is JsonObject -> getJsonObject(fieldDefinition.name)
                            fieldDefinition is RpcCollectionFieldDefinition && this is JsonObject -> getJsonArray(fieldDefinition.name)
                            // Any other input is treated as null
                            else -> null
                        }
                    }

                // The internal hooks run once around each top-level field, not around nested
                // fields.
                preInternalSerialize(rpcData = rpcData, request = updatedRequest)
                serialize(
                    rpcData = rpcData,
                    fieldDefinition = fieldDefinition,
                    input = input,
                    request = updatedRequest,
                    classDefinitionsMap = mutableMapOf(),
                )
                postInternalSerialize(rpcData = rpcData, request = updatedRequest)
            }

        // Runs once, after all top-level fields are done.
        postSerialize(rpcData = rpcData, request = updatedRequest)

        // Properties are read from the updated request, so changes made to them during
        // serialization are returned.
        return RpcSerializeResult(body = rpcData, properties = updatedRequest.properties)
    }

    /**
     * Post serialization callback after non-internal serialize
     *
     * @param rpcData data frame supplied to the serializer
     * @param request input request data bundle defined by [RpcSerializeRequest]
     */
    fun postSerialize(rpcData: T, request: RpcSerializeRequest) {
        // DO NOTHING
    }

    /**
     * Serialize field definition generic function
     *
     * This method should be where the type switch is done from the `fieldDefinition` input
     *
     * @param rpcData data frame supplied to the serializer
     * @param fieldDefinition field definition of the current state of the FSM, could be one of: [primitive], [part], [fixedCollection], [dynamicCollection]
     * @param input serialization input to process
     * @param request input request data bundle defined by [RpcSerializeRequest]
     * @param classDefinitionsMap class definitions cache
     */
    fun serialize(
        rpcData: T,
        fieldDefinition: RpcFieldDefinition,
        input: Any?,
        request: RpcSerializeRequest,
        classDefinitionsMap: MutableMap<String, RpcClassFieldDefinition>,
    ) {
        // Every exception except RpcSerializeException is wrapped with this field's name and
        // length. An RpcSerializeException is rethrown unchanged, so the innermost failing field
        // names the error and enclosing parts do not wrap it again. A missing registry entry or
        // condition function means the field is serialized.
        try {

            // Skip the field when its dynamic condition is not met
            fieldDefinition.dynamicDefinition
                ?.let { dynamicDefinition -> dynamicFieldFunctionsRegistry.get(dynamicDefinition) }
                ?.also { dynamicFieldFunctions ->
                    dynamicFieldFunctions.conditionInputFunction
                        ?.let { conditionInputFunction -> conditionInputFunction(request) }
                        ?.also { condition -> if (!condition) return }
                }

            when {
                fieldDefinition is RpcPrimitiveFieldDefinition -> {
                    // The primitive hook receives the definition returned by prePrimitive, which
                    // may carry a dynamic length.
                    prePrimitive(data = rpcData, fieldDefinition = fieldDefinition, request = request)
                        .also { currentFieldDefinition ->
                            primitive(
                                rpcData = rpcData,
                                input = RpcFieldUtils.processFieldValue(fieldDefinition = fieldDefinition, value = input),
                                fieldDefinition = currentFieldDefinition,
                                request = request,
                            )
                        }
                }

                // Input that is neither an object nor null skips this branch and can only match
                // the later branches or the unsupported-type error.
                fieldDefinition is RpcClassFieldDefinition && (input is JsonObject || input == null) -> {
                    val currentFieldDefinition =
                        when (fieldDefinition) {
                            is RecursiveRpcClassFieldDefinition -> {
                                // A recursive definition must follow an earlier, non-recursive
                                // class of the same javaType in this tree. Otherwise the error
                                // below is raised.
                                RecursiveParts.getReference(recursiveField = fieldDefinition, classDefinitions = classDefinitionsMap)
                                    ?: error("Cannot find ${fieldDefinition.javaType} field definition")
                            }

                            else -> {
                                // Registers the class by javaType so later recursive references to
                                // it can resolve. A later class with the same javaType replaces
                                // the earlier entry.
                                classDefinitionsMap[fieldDefinition.javaType] = fieldDefinition
                                fieldDefinition
                            }
                        }

                    // A null object still walks every child with null input, so all fields of the
                    // part are serialized even when the object is absent.
                    part(
                        rpcData = rpcData,
                        input = input as JsonObject?,
                        classFieldDefinition = currentFieldDefinition,
                        request = request,
                        classDefinitionsMap = classDefinitionsMap,
                    )
                }

                fieldDefinition is RpcCollectionFieldDefinition && (input is JsonArray || input == null) -> {
                    val count = fieldDefinition.count
                    when {
                        // A count of zero or less means the element count follows the input array,
                        // so null input writes no elements.
                        count <= 0 ->
                            dynamicCollection(
                                rpcData = rpcData,
                                input = input as JsonArray?,
                                collectionFieldDefinition = fieldDefinition,
                                request = request,
                                classDefinitionsMap = classDefinitionsMap,
                            )

                        else ->
                            fixedCollection(
                                rpcData = rpcData,
                                input = input as JsonArray?,
                                collectionFieldDefinition = fieldDefinition,
                                request = request,
                                classDefinitionsMap = classDefinitionsMap,
                            )
                    }
                }

                fieldDefinition is RecursiveRpcClassFieldDefinition -> {
                    RecursiveParts.getReference(recursiveField = fieldDefinition, classDefinitions = classDefinitionsMap)
                        ?.also { reference ->
                            serialize(
                                rpcData = rpcData,
                                fieldDefinition = reference,
                                input = input,
                                request = request,
                                classDefinitionsMap = classDefinitionsMap,
                            )
                        } ?: error("Cannot find reference of recursive part")
                }

                else -> error("Field definition of type ${fieldDefinition::class.java.name} is not supported for serialization")
            }
        } catch (exception: Exception) {
            if (exception is RpcSerializeException) {
                throw exception
            } else {
                // original-name is empty for non-primitive fields.
                throw RpcSerializeException(
                    message =
                        """|Failed serializing field:
                        | name: ${fieldDefinition.name}
                        | original-name: ${if (fieldDefinition is RpcPrimitiveFieldDefinition) fieldDefinition.originalName else ""}
                        | length: ${fieldDefinition.length}
                    """.trimMargin(),
                    throwable = exception,
                )
            }
        }
    }

    /**
     * Applies the dynamic length of the field, if one is registered, to a copy of the primitive field definition
     */
    fun prePrimitive(data: T, fieldDefinition: RpcPrimitiveFieldDefinition, request: RpcSerializeRequest): RpcPrimitiveFieldDefinition {
        (fieldDefinition.dynamicDefinition
            ?.let { dynamicDefinition -> dynamicFieldFunctionsRegistry.get(dynamicDefinition) }
            ?.lengthInputFunction
            ?.invoke(request))
            ?.also { length -> fieldDefinition.copyAttributes(length)?.also { definition -> return definition } }

        // Reached when no dynamic length applies or copyAttributes returns null, so the definition
        // is used unchanged.
        return fieldDefinition
    }

    /**
     * Serialize primitive field definition
     *
     * @param rpcData data frame supplied to the serializer
     * @param input      primitive serialization input to process
     * @param fieldDefinition primitive field definition for the current state of the FSM
     * @param request input request data bundle defined by [RpcSerializeRequest]
     */
    fun primitive(rpcData: T, input: Any?, fieldDefinition: RpcPrimitiveFieldDefinition, request: RpcSerializeRequest) {
        // DO NOTHING
    }

    /**
     * Serialize part field definition
     *
     * @param rpcData data frame supplied to the serializer
     * @param input class part serialization input to process
     * @param classFieldDefinition class field definition for the current FSM state
     * @param request input request data bundle defined by [RpcSerializeRequest]
     */
    fun part(
        rpcData: T,
        input: JsonObject?,
        classFieldDefinition: RpcClassFieldDefinition,
        request: RpcSerializeRequest,
        classDefinitionsMap: MutableMap<String, RpcClassFieldDefinition>,
    ) {
        // Superclass fields are included. A key missing from the input gives the child null.
        SerializationUtil
            .populateSuperClassFieldDefinition(rpcClassFieldDefinition = classFieldDefinition)
            .values
            .forEach { fieldDefinition ->
                serialize(
                    rpcData = rpcData,
                    fieldDefinition = fieldDefinition,
                    input = input?.getValue(fieldDefinition.name),
                    request = request,
                    classDefinitionsMap = classDefinitionsMap,
                )
            }
    }

    /**
     * Serialize fixed collection field definition
     *
     * @param rpcData data frame supplied to the serializer
     * @param input      collection serialization input to process
     * @param collectionFieldDefinition current field definition being processed
     * @param request input request data bundle defined by [RpcSerializeRequest]
     * @param classDefinitionsMap class definitions cache
     */
    fun fixedCollection(
        rpcData: T,
        input: JsonArray?,
        collectionFieldDefinition: RpcCollectionFieldDefinition,
        request: RpcSerializeRequest,
        classDefinitionsMap: MutableMap<String, RpcClassFieldDefinition>,
    ) {
        val elementFieldDefinition = collectionFieldDefinition.element
        // A count returned by the element's dynamic count function overrides the declared count. A
        // null result falls back to the declared count. A zero or negative count writes no
        // elements.
        val elementCount =
            elementFieldDefinition.dynamicDefinition
                ?.let { dynamicDefinition -> dynamicFieldFunctionsRegistry.get(dynamicDefinition) }
                ?.let { dynamicFieldFunctions -> dynamicFieldFunctions.countInputFunction?.invoke(request) }
                ?: collectionFieldDefinition.count

        // Each element extends the index path, so element 0 inside element 2 of an outer
        // collection carries indexes [2, 0]. With count 3 and a one-element input, index 0 gets
        // its value and indexes 1 and 2 get null. With five inputs, only the first three are
        // written.
        repeat(times = elementCount) { index ->
            serialize(
                rpcData = rpcData,
                fieldDefinition = elementFieldDefinition,
                input = if (input != null && input.size() > index) input.getValue(index) else null,
                request = request.copy(indexes = request.indexes + index),
                classDefinitionsMap = classDefinitionsMap,
            )
        }
    }

    /**
     * Serialize dynamic collection field definition
     *
     * @param rpcData data frame supplied to the serializer
     * @param input collection serialization input to process
     * @param collectionFieldDefinition current field definition being processed
     * @param request input request data bundle defined by [RpcSerializeRequest]
     * @param classDefinitionsMap class definitions cache
     */
    fun dynamicCollection(
        rpcData: T,
        input: JsonArray?,
        collectionFieldDefinition: RpcCollectionFieldDefinition,
        request: RpcSerializeRequest,
        classDefinitionsMap: MutableMap<String, RpcClassFieldDefinition>,
    ) {
        val elementFieldDefinition = collectionFieldDefinition.element
        // One serialize call per input element. Null input writes nothing.
        input?.forEachIndexed { index, value ->
            serialize(
                rpcData = rpcData,
                fieldDefinition = elementFieldDefinition,
                input = value,
                request = request.copy(indexes = request.indexes + index),
                classDefinitionsMap = classDefinitionsMap,
            )
        }
    }

    /**
     * Pre-processing callback before an internal serialization flow is initiated
     *
     * @param rpcData data frame supplied to the serializer
     * @param request input request data bundle defined by [RpcSerializeRequest]
     */
    fun preInternalSerialize(rpcData: T, request: RpcSerializeRequest) {
        // DO NOTHING
    }

    /**
     * Post-processing callback after an internal serialization flow is initiated
     *
     * @param rpcData data frame supplied to the serializer
     * @param request input request data bundle defined by [RpcSerializeRequest]
     */
    fun postInternalSerialize(rpcData: T, request: RpcSerializeRequest) {
        // DO NOTHING
    }

    companion object : KLogging()
}
