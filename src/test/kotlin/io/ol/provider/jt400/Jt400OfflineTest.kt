/*
 * Exercises the JT400 provider without a reachable host. The first test serializes a JSON input
 * into program parameters and decodes returned parameter bytes into a JSON body. The second
 * converts an unsigned 8-byte number and a raw byte field. The third opens a connection to
 * localhost with the session pool off and checks that the failure comes from the program call
 * itself. The fixture operation sends a 5-character name and a packed amount, and returns that
 * amount plus a 4-byte total.
 */
package io.ol.provider.jt400

import com.ibm.as400.access.AS400PackedDecimal
import com.ibm.as400.access.ProgramParameter
import io.ol.core.rpc.operation.OperationDefinition
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.provider.jt400.properties.OLJt400Properties
import io.ol.provider.jt400.serialize.Jt400InputRpcData
import io.ol.provider.jt400.serialize.Jt400OutputRpcData
import io.ol.provider.jt400.serialize.Jt400RpcDeserializer
import io.ol.provider.jt400.serialize.Jt400RpcSerializer
import io.vertx.core.json.JsonObject
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.Jt400LegacyTypes
import io.ol.core.rpc.RpcJsonRequest
import io.ol.provider.jt400.dsl.jt400RpcConnectionFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import java.math.BigDecimal
import java.math.BigInteger
import io.ol.provider.jt400.util.Jt400ConvertUtil

class Jt400OfflineTest {
    private val project = OLJt400Properties.ProjectJt400Properties()
    private val registry = DynamicFieldFunctionsRegistry()
    /**
     * Packed, with 5 digits and 2 decimals, takes 3 bytes, since (5 + 1) / 2 = 3.
     */
    private val amount = RpcNumberFieldDefinition(name = "amount", javaType = BigDecimal::class.java.name, length = 5, decimalPlace = 2, legacyType = Jt400LegacyTypes.Packed::class.java)
    /**
     * Field order is kept, and the parameters below follow it: name, amount, then total.
     */
    private val input = RpcEntityDefinitionImpl(name = "In", qualifiedName = "t.In", fieldDefinitions = linkedMapOf(
        "name" to RpcStringFieldDefinition(name = "name", length = 5, legacyType = Jt400LegacyTypes.Char::class.java),
        "amount" to amount))
    private val output = RpcEntityDefinitionImpl(name = "Out", qualifiedName = "t.Out", fieldDefinitions = linkedMapOf(
        "amount" to amount,
        "total" to RpcNumberFieldDefinition(name = "total", length = 4, legacyType = Jt400LegacyTypes.Int4::class.java)))
    private val operation = OperationDefinition(name = "calc", path = "/QSYS.LIB/LIB.LIB/CALC.PGM", inputEntityDefinition = input, outputEntityDefinitionMap = mapOf(200 to output))

    /**
     * A ProgramParameter that reports fixed bytes as its output data, as if the program had
     * returned them.
     */
    private class Returned(private val data: ByteArray) : ProgramParameter(data.size) {
        override fun getOutputData() = data
    }

    @Test
    fun `program parameters are built from the input and the output data decoded`() {
        val data = Jt400InputRpcData(body = mutableListOf(), operationDefinition = operation, request = mutableListOf())
        Jt400RpcSerializer(project, registry).serialize(data, RpcSerializeRequest(input = JsonObject().put("name", "AB").put("amount", "12.34"), operationDefinition = operation))
        val parameters = data.request
        // There are three parameters, not four, because the amount shared by both entities is one
        // parameter used for input and output.
        assertEquals(3, parameters.size)
        // AB in EBCDIC, padded with 0x40 blanks to the 5-byte field length.
        assertArrayEquals(byteArrayOf(0xC1.toByte(), 0xC2.toByte(), 0x40, 0x40, 0x40), parameters[0].inputData)
        assertEquals(BigDecimal("12.34"), AS400PackedDecimal(5, 2).toObject(parameters[1].inputData))
        // Output lengths are 0 for the input-only name, 3 for the packed amount and 4 for the Int4
        // total.
        assertEquals(listOf(0, 3, 4), parameters.map { it.outputDataLength })

        // The name parameter is passed back as it was, while amount and total get new bytes.
        val returned = mutableListOf(parameters[0], Returned(AS400PackedDecimal(5, 2).toBytes(BigDecimal("99.50"))), Returned(byteArrayOf(0, 0, 0, 42)))
        val body = Jt400RpcDeserializer(project, registry).deserialize(RpcDeserializeRequest(body = Jt400OutputRpcData(mutableListOf(), response = returned), classDefinition = output, operationDefinition = operation)).body
        // Compared through toString, so the JSON number type of the value does not matter.
        assertEquals(BigDecimal("99.50"), BigDecimal(body.getValue("amount").toString()))
        assertEquals(42, body.getInteger("total"))
    }

    @Test
    fun `unsigned 8-byte fields are written and sized, and a byte array is sent as its own bytes`() {
        val big = RpcNumberFieldDefinition(name = "big", javaType = BigInteger::class.java.name, length = 8, legacyType = Jt400LegacyTypes.UnsignedInt8::class.java)
        // 2^64 − 1 is the largest unsigned 8-byte value, beyond the range of a signed long.
        val max = BigInteger("18446744073709551615")
        assertEquals(8, Jt400ConvertUtil.getByteLength(Jt400LegacyTypes.UnsignedInt8::class.java, 8, 0))
        // Converted to bytes and back, the value must come out unchanged.
        assertEquals(max, Jt400ConvertUtil.toField(Jt400ConvertUtil.toByte(big, max, 37), big, 37))
        val raw = RpcStringFieldDefinition(name = "raw", length = 3, legacyType = Jt400LegacyTypes.Byte::class.java)
        // Two bytes written into a 3-byte field come out zero-padded on the right.
        assertArrayEquals(byteArrayOf(1, 2, 0), Jt400ConvertUtil.toByte(raw, byteArrayOf(1, 2), 37))
    }

    @Test
    fun `an invocation without a host reaches the program call and fails there`() {
        val offline = OLJt400Properties.ProjectJt400Properties(host = "localhost", user = "U", password = "P",
            sessionPool = OLJt400Properties.SessionPool(enabled = false))
        val connection = jt400RpcConnectionFactory(offline).getConnection()
        val error = assertThrows(Exception::class.java) {
            runBlocking { connection.invoke(RpcJsonRequest(operation, JsonObject().put("name", "AB").put("amount", "1.00"))) }
        }
        // The error must be thrown inside ProgramCall.run, which shows the invocation got as far
        // as running the program.
        assertTrue(error.stackTrace.any { it.className == "com.ibm.as400.access.ProgramCall" && it.methodName == "run" }, error.toString())
        connection.close()
    }
}
