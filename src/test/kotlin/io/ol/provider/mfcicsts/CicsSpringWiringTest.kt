package io.ol.provider.mfcicsts

import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.operation.OperationDefinition
import io.vertx.core.json.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import org.obnelor.impl.rpc.support.DefaultRpcSession
import org.springframework.boot.WebApplicationType
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.context.annotation.Configuration
import java.net.ServerSocket
import java.net.Socket

@Configuration
@EnableAutoConfiguration
open class CicsHostApplication

class CicsSpringWiringTest {

    @Test
    fun `a host application gets the per-project beans and invokes through them`() {
        val port = ServerSocket(0).use { it.localPort }
        val stub = ProcessBuilder("java", "stubs/cics/CicsStub.java", "$port", "cics/rpc", "ACCTPGM")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        try {
            val deadline = System.currentTimeMillis() + 20000
            while (System.currentTimeMillis() < deadline && runCatching { Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
            SpringApplicationBuilder(CicsHostApplication::class.java).web(WebApplicationType.NONE).run(
                "--ol.cics.project.acct.base-url=http://127.0.0.1", "--ol.cics.project.acct.port=$port",
                "--ol.cics.project.acct.uri-map=cics/rpc", "--ol.cics.project.acct.code-page=cp037",
                "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration",
            ).use { context ->
                assertTrue(context.getBean("acctSession") is DefaultRpcSession)
                assertTrue(context.getBean("acctRpcConnectionFactory") is MfCicsRpcConnectionFactory)
                val factory = context.getBean("acctRpcConnectionFactory", MfCicsRpcConnectionFactory::class.java)
                val entity = RpcEntityDefinitionImpl(name = "Account", qualifiedName = "test.Account", fieldDefinitions = mapOf(
                    "name" to RpcStringFieldDefinition(name = "name", length = 8, legacyType = MainFrameLegacyTypes.Char::class.java)))
                val operation = OperationDefinition(name = "accountOperation", path = "ACCTPGM", inputEntityDefinition = entity, outputEntityDefinitionMap = mapOf(200 to entity))
                val response = runBlocking { factory.getConnection().invoke(RpcJsonRequest(operation, JsonObject().put("name", "SMITH"))) }
                assertEquals("SMITH", response.body.getString("name"))
            }
        } finally {
            stub.destroy()
        }
    }
}
