package io.ol.example

import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.operation.OperationDefinition
import io.ol.provider.mfcicsts.MfCicsRpcConnectionFactory
import io.vertx.core.json.JsonObject
import kotlinx.coroutines.runBlocking
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import org.springframework.boot.ApplicationRunner
import org.springframework.boot.WebApplicationType
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Example host application: one CICS project "acct" (ol.cics.project.acct.*) pointed at the CICS stand-in. It starts
 * with the auto-configuration, invokes ACCTPGM through the project's connection factory, and is then closed by the
 * licence check unless ol.license.key holds a key the licence library accepts.
 */
@Configuration
@EnableAutoConfiguration
class CicsHostExample {

    // Runs once the context is started, before the licence check of ApplicationReadyEvent.
    @Bean
    fun accountRunner(context: ApplicationContext): ApplicationRunner = ApplicationRunner { invokeAccount(context) }
}

fun main(args: Array<String>) {
    SpringApplicationBuilder(CicsHostExample::class.java).web(WebApplicationType.NONE).run(
        "--ol.cics.project.acct.base-url=http://127.0.0.1", "--ol.cics.project.acct.port=8093",
        "--ol.cics.project.acct.uri-map=cics/rpc", "--ol.cics.project.acct.code-page=cp037",
        "--logging.level.org.obnelor.impl.config=ERROR", *args
    )
}

private fun invokeAccount(context: ApplicationContext) {
    println("project beans: " + context.beanDefinitionNames.filter { it.startsWith("acct") })
    val entity = RpcEntityDefinitionImpl(name = "Account", qualifiedName = "io.ol.example.Account", fieldDefinitions = mapOf(
        "name" to RpcStringFieldDefinition(name = "name", length = 8, legacyType = MainFrameLegacyTypes.Char::class.java)))
    val operation = OperationDefinition(name = "accountOperation", path = "ACCTPGM", inputEntityDefinition = entity,
        outputEntityDefinitionMap = mapOf(200 to entity))
    val factory = context.getBean("acctRpcConnectionFactory", MfCicsRpcConnectionFactory::class.java)
    val response = runBlocking { factory.getConnection().invoke(RpcJsonRequest(operation, JsonObject().put("name", "SMITH"))) }
    println("ACCTPGM replied: ${response.statusCode} ${response.body}")
}
