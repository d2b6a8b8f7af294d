/*
 * Boots a Spring host application without a web server and checks what per-project properties put
 * into its context. It covers named sessions and connection factories for a CICS project and a
 * jt400 project, the tracer chosen by property, mock answers when live mocks are off, the licence
 * check and the service-usage aspect. Each test builds its own context through host and closes it
 * with use. The first test starts the CicsStub Java source as a separate process on a free port
 * and destroys it in finally.
 */
package io.ol.provider.mfcicsts

import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.operation.OperationDefinition
import io.ol.provider.jt400.Jt400RpcConnectionFactory
import org.obnelor.impl.tracing.tracer.Tracer
import org.obnelor.impl.tracing.tracer.LogTracer
import io.vertx.core.json.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.springframework.context.ConfigurableApplicationContext
import kotlin.concurrent.thread
import org.junit.jupiter.api.Test
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import org.obnelor.impl.rpc.support.DefaultRpcSession
import org.springframework.boot.WebApplicationType
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.junit.jupiter.api.Assertions.assertThrows
import org.obnelor.core.annotations.services.ServiceMethod
import org.obnelor.core.log.ServiceUsageLogger
import org.obnelor.core.log.UsageCounters
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.net.ServerSocket
import java.net.Socket

@Configuration
@EnableAutoConfiguration
open class CicsHostApplication

@Configuration
open class UsageRecording {
    /**
     * Filled by the logger bean below, in call order; the last test reads it back from this
     * configuration bean.
     */
    val calls = mutableListOf<String>()

    @Bean
    open fun accountService() = AccountService()

    @Bean
    open fun recordingServiceUsageLogger() = object : ServiceUsageLogger {
        override fun getExecutorService(): ExecutorService? = null
        override fun log(serviceName: String, duration: Long, sessionId: String?, inputFields: Any?, result: Any?, source: String?): Future<UsageCounters>? {
            calls.add("log $serviceName $inputFields $result $source")
            return null
        }
        override fun error(e: Exception, serviceName: String, sessionId: String?): Future<UsageCounters>? {
            calls.add("error $serviceName ${e.message}")
            return null
        }
    }
}

/**
 * Left open, like get, so a subclass proxy can wrap it for the aspect. An empty id throws
 * IllegalStateException through error. The logger sees the annotation name getAccount, not the
 * method name get.
 */
open class AccountService {
    @ServiceMethod(name = "getAccount")
    open fun get(id: String): String = if (id.isEmpty()) error("no id") else "account $id"
}

class CicsSpringWiringTest {

    /**
     * Every context runs without a web server, and the DataSource exclusion is appended after the
     * caller's arguments. sources defaults to the host application alone, so UsageRecording beans
     * appear only when a test asks for them.
     */
    private fun host(vararg args: String, sources: Array<Class<*>> = arrayOf(CicsHostApplication::class.java)) =
        SpringApplicationBuilder(*sources).web(WebApplicationType.NONE).run(*args, "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration")

    @Test
    fun `a host application gets the per-project beans and invokes through them`() {
        // The port is found by binding port 0 and closing the socket at once, so the stub can bind
        // the same number.
        val port = ServerSocket(0).use { it.localPort }
        val stub = ProcessBuilder("java", "stubs/cics/CicsStub.java", "$port", "cics/rpc", "ACCTPGM")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        try {
            val deadline = System.currentTimeMillis() + 20000
            // Tries a TCP connect every 100 ms for up to 20 seconds; if the stub never accepts,
            // the loop just ends and the invoke below fails instead.
            while (System.currentTimeMillis() < deadline && runCatching { Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
            // Properties under ol.cics.project.acct and ol.jt400.project.ibmi yield beans named
            // after the project key. The jt400 session pool is switched off, and tracer-type LOGS
            // selects LogTracer.
            host(
                "--ol.cics.project.acct.base-url=http://127.0.0.1", "--ol.cics.project.acct.port=$port",
                "--ol.cics.project.acct.uri-map=cics/rpc", "--ol.cics.project.acct.code-page=cp037",
                "--ol.jt400.project.ibmi.host=localhost", "--ol.jt400.project.ibmi.session-pool.enabled=false", "--ol.tracing.tracer-type=LOGS",
            ).use { context ->
                assertTrue(context.getBean("acctSession") is DefaultRpcSession)
                assertTrue(context.getBean("acctRpcConnectionFactory") is MfCicsRpcConnectionFactory)
                assertTrue(context.getBean("ibmiSession") is DefaultRpcSession)
                assertTrue(context.getBean("ibmiRpcConnectionFactory") is Jt400RpcConnectionFactory)
                assertTrue(context.getBean(Tracer::class.java) is LogTracer)
                val factory = context.getBean("acctRpcConnectionFactory", MfCicsRpcConnectionFactory::class.java)
                val entity = RpcEntityDefinitionImpl(name = "Account", qualifiedName = "test.Account", fieldDefinitions = mapOf(
                    "name" to RpcStringFieldDefinition(name = "name", length = 8, legacyType = MainFrameLegacyTypes.Char::class.java)))
                val operation = OperationDefinition(name = "accountOperation", path = "ACCTPGM", inputEntityDefinition = entity, outputEntityDefinitionMap = mapOf(200 to entity))
                // One 8-byte character field travels to ACCTPGM and back, so the reply must carry
                // SMITH again.
                val response = runBlocking { factory.getConnection().invoke(RpcJsonRequest(operation, JsonObject().put("name", "SMITH"))) }
                assertEquals("SMITH", response.body.getString("name"))
            }
        } finally {
            stub.destroy()
        }
    }

    @Test
    fun `with live mocks off the mock file answers and the host is not called`() {
        // Port 1 points at no running stub, so the 200 reply holding SMITH has to come from the
        // mock file, used because ol.rpc.mock.live is false.
        host(
            "--ol.cics.project.acct.base-url=http://127.0.0.1", "--ol.cics.project.acct.port=1", "--ol.rpc.mock.live=false",
        ).use { context ->
            val factory = context.getBean("acctRpcConnectionFactory", MfCicsRpcConnectionFactory::class.java)
            val entity = RpcEntityDefinitionImpl(name = "Account", qualifiedName = "test.Account", fieldDefinitions = mapOf())
            val operation = OperationDefinition(name = "accountOperation", path = "ACCTPGM", inputEntityDefinition = entity, outputEntityDefinitionMap = mapOf(200 to entity))
            val response = runBlocking { factory.getConnection().invoke(RpcJsonRequest(operation, JsonObject().put("name", "ANY"))) }
            assertEquals(200, response.statusCode)
            assertEquals("SMITH", response.body.getString("name"))
        }
    }

    @Test
    fun `outside JUnit's thread the licence check closes the application without a key and with a refused one`() {
        // Two runs, one with no licence key argument and one with the key ANY-KEY; both must end
        // with an inactive context.
        for (key in listOf(listOf<String>(), listOf("--ol.license.key=ANY-KEY"))) {
            var context: ConfigurableApplicationContext? = null
            // Per the test's name, the check closes the application only outside JUnit's thread,
            // so host runs on a fresh thread. join waits for it and makes the assigned context
            // visible here.
            thread {
                context = host(*key.toTypedArray())
            }.join()
            assertFalse(context!!.isActive)
        }
    }

    @Test
    fun `the service usage aspect logs each service method call and its failure`() {
        // UsageRecording is a second source, so its AccountService bean and recording logger join
        // the context where the aspect wraps the service.
        host(sources = arrayOf(CicsHostApplication::class.java, UsageRecording::class.java)).use { context ->
            val service = context.getBean(AccountService::class.java)
            assertEquals("account 7", service.get("7"))
            assertThrows(IllegalStateException::class.java) { service.get("") }
            // The success entry shows the input 7, the result and the service class name as
            // source. The failure entry holds only the message from error("no id").
            assertEquals(listOf("log getAccount 7 account 7 ${AccountService::class.java.name}", "error getAccount no id"),
                context.getBean(UsageRecording::class.java).calls)
        }
    }
}
