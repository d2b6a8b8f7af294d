/*
 * Builds the parameter list for an IBM i program call from an input record. preInternalSerialize
 * opens a new buffer for each input field, primitive appends that field's converted bytes, and
 * postInternalSerialize turns the buffer into a ProgramParameter. postSerialize then adds empty
 * parameters for fields that appear only in the output entity. Fields are matched by position, so
 * buffers must be created in the same order as the input field definitions.
 */
package io.ol.provider.jt400.serialize

import com.ibm.as400.access.ProgramParameter

import io.ol.core.rpc.RpcConnection
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.core.rpc.serialize.RpcSerializer
import io.ol.provider.jt400.properties.OLJt400Properties
import io.ol.provider.jt400.util.Jt400ConvertUtil
import io.vertx.core.buffer.Buffer

import org.obnelor.core.model.field.NumberFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcPrimitiveFieldDefinition

class Jt400RpcSerializer(private val sdkProperties: OLJt400Properties.ProjectJt400Properties, override val dynamicFieldFunctionsRegistry: DynamicFieldFunctionsRegistry) : RpcSerializer<Jt400InputRpcData> {

	override fun primitive(rpcData: Jt400InputRpcData, input: Any?, fieldDefinition: RpcPrimitiveFieldDefinition,
		request: RpcSerializeRequest) {
		// Bytes always go to the newest buffer, so a buffer must already exist from
		// preInternalSerialize.
		rpcData.body.last().appendBytes(Jt400ConvertUtil.toByte(fieldDefinition, input, sdkProperties.codePage.toInt()))
	}

	override fun preInternalSerialize(rpcData: Jt400InputRpcData, request: RpcSerializeRequest) {
		rpcData.body.add(Buffer.buffer())
	}

	override fun postInternalSerialize(rpcData: Jt400InputRpcData, request: RpcSerializeRequest) {
		// The nth buffer is paired with the nth input field definition, so this relies on the map
		// keeping a stable insertion order.
		val fieldDefinition = request.operationDefinition.inputEntityDefinition.fieldDefinitions.values.elementAt(rpcData.body.size - 1)
		val fieldName = request.operationDefinition.inputEntityDefinition.fieldDefinitions.keys.elementAt(rpcData.body.size - 1)
		// Prefers the status-200 output definition and otherwise uses the backward-compatible
		// code. It throws IllegalStateException if neither exists.
		val entityDefinition = (request.operationDefinition.outputEntityDefinitionMap[200]
			?: request.operationDefinition.outputEntityDefinitionMap[RpcConnection.BACKWARD_COMPATIBLE_STATUS_CODE]
			?: error("Could not find output entity definition"))
		when {
			//input field that is also an output field is passed with its output byte length
			entityDefinition.fieldDefinitions.containsKey(fieldName) -> {
				// Only number fields supply decimal places; every other field type uses 0.
				var decimalPlace = 0
				if (fieldDefinition is NumberFieldDefinition)
					decimalPlace = (fieldDefinition as RpcNumberFieldDefinition).decimalPlace
				val length =
					Jt400ConvertUtil
						.getByteLength(fieldDefinition.legacyType, fieldDefinition.length, decimalPlace)
						.let { if (it == 0) rpcData.body.last().bytes.size else it }
				rpcData.request.add(ProgramParameter(rpcData.body.last().bytes, length))
			}
			else -> rpcData.request.add(ProgramParameter(rpcData.body.last().bytes))
		}
	}

	override fun postSerialize(rpcData: Jt400InputRpcData, request: RpcSerializeRequest) {
		//close request by adding output record to it
		val entityDefinition = (rpcData.operationDefinition.outputEntityDefinitionMap[200]
			?: rpcData.operationDefinition.outputEntityDefinitionMap[RpcConnection.BACKWARD_COMPATIBLE_STATUS_CODE]
			?: error("Could not find output entity definition"))
		entityDefinition.fieldDefinitions.forEach { (name, fieldDefinition) ->
			//output-only fields get an empty output parameter of their length
			if (!rpcData.operationDefinition.inputEntityDefinition.fieldDefinitions.containsKey(name)) {
				rpcData.request.add(ProgramParameter(fieldDefinition.length))
			}
		}
	}
}
