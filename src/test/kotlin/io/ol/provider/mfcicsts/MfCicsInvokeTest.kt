/*
 * Drives the MF CICS connection factory straight from a project record and MfCicsProviderOptions,
 * against one CicsStub process shared by all tests. The process is started in BeforeAll and
 * destroyed together with the Vert.x instance in AfterAll. Every call goes through invoke, which
 * builds a fresh factory and connection, sends a JSON body and blocks for the response. Tests vary
 * the options to reach output-definition choice, TLS, dynamic counts, timeouts, typed operations,
 * mocks, tracing, debug capture and usage logging. The three-field Account entity is both input
 * and output definition in most cases, so replies echo the input.
 */
package io.ol.provider.mfcicsts

import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.operation.OperationDefinition
import io.ol.core.rpc.serialize.DynamicFieldFunction
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.rpc.serialize.RpcDeserializeRequest
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.provider.mfcicsts.dsl.MfCicsProviderOptions
import io.ol.provider.mfcicsts.dsl.mfCicsRpcConnectionFactory
import io.ol.provider.mfcicsts.properties.OLCicsProperties
import io.vertx.core.Vertx
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.MainFrameLegacyTypes
import org.obnelor.utils.mf.utils.MFConverterUtil
import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcRequest
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import org.obnelor.core.log.ApiUsageLogger
import org.obnelor.core.log.UsageCounters
import org.obnelor.impl.rpc.interceptor.UsageOutboundInterceptor
import org.obnelor.impl.rpc.interceptor.MockInboundInterceptor
import org.obnelor.impl.rpc.properties.RpcMockProperties
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import io.ol.impl.common.debug.InternalDebugType
import io.ol.impl.common.properties.OLDebugProperties
import org.obnelor.impl.tracing.TracingExecutorImpl
import org.obnelor.impl.tracing.tracer.LogTracer
import org.obnelor.impl.tracing.tracer.ZipkinTracer
import brave.Tracing
import brave.handler.MutableSpan
import brave.handler.SpanHandler
import brave.propagation.TraceContext
import java.nio.file.Files
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.read.ListAppender
import io.ol.impl.common.debug.impl.LogInternalDebug
import io.ol.impl.common.debug.impl.RequestContextInternalDebug
import org.slf4j.LoggerFactory
import io.ol.provider.mfcicsts.connector.mock.MfCicsMockProvider
import io.ol.core.rpc.RpcResponse
import io.ol.core.rpc.operation.Operation
import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.core.rpc.actions.RpcActions
import org.obnelor.impl.rpc.support.DefaultRpcSession
import java.math.BigDecimal
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import io.vertx.core.http.HttpServer
import io.vertx.core.http.HttpServerOptions
import io.vertx.core.net.PfxOptions
import java.io.File
import java.net.URLClassLoader
import javax.net.ssl.SSLHandshakeException

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MfCicsInvokeTest {
    /**
     * Chosen at construction by binding port 0 and closing the socket. PER_CLASS makes a single
     * instance, so every test shares this port and the stub, and BeforeAll can be a plain method.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private lateinit var stub: Process
    private val vertx = Vertx.vertx()

    @BeforeAll
    fun startStub() {
        // The stub serves URI map cics/rpc and knows program ACCTPGM; its output is discarded
        // rather than read.
        stub = ProcessBuilder("java", "stubs/cics/CicsStub.java", "$port", "cics/rpc", "ACCTPGM")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Waits up to 20 seconds, polling every 100 ms, until a TCP connect succeeds.
        val deadline = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < deadline && runCatching { java.net.Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
    }

    @AfterAll
    fun stopStub() {
        stub.destroy()
        vertx.close()
    }

    /**
     * A linked map keeps the field order fixed for the byte layout. The fields are 8 characters, a
     * packed decimal of length 3 with 2 decimal places and a 2-byte big-endian binary, 13 bytes in
     * all.
     */
    private val fields: Map<String, RpcFieldDefinition> = linkedMapOf(
        "name" to RpcStringFieldDefinition(name = "name", length = 8, legacyType = MainFrameLegacyTypes.Char::class.java),
        "amount" to RpcNumberFieldDefinition(name = "amount", javaType = BigDecimal::class.java.name, length = 3, decimalPlace = 2, legacyType = MainFrameLegacyTypes.PackedDecimal::class.java),
        "count" to RpcNumberFieldDefinition(name = "count", length = 2, legacyType = MainFrameLegacyTypes.BinaryBigEndian::class.java),
    )
    private val entity = RpcEntityDefinitionImpl(name = "Account", qualifiedName = "test.Account", fieldDefinitions = fields)

    /**
     * The defaults point at the stub. Tests override baseUrl and port to reach a TLS server, a
     * socket that never answers, or port 1 where no host call should happen.
     */
    private fun project(baseUrl: String = "http://127.0.0.1", port: Int = this.port) =
        OLCicsProperties.ProjectCicsProperties(baseUrl = baseUrl, port = port, uriMap = "cics/rpc", spacesAreNull = false)

    private fun operation(path: String = "ACCTPGM", outputs: Map<Int, RpcEntityDefinitionImpl> = mapOf(200 to entity), timeout: Long = 30000) =
        OperationDefinition(name = "accountOperation", path = path, inputEntityDefinition = entity, outputEntityDefinitionMap = outputs, timeout = timeout)

    /**
     * Builds a new factory per call, so each test's options and project apply only to that call.
     * runBlocking makes the suspending invoke synchronous and rethrows its failure to
     * assertThrows.
     */
    private fun invoke(operation: OperationDefinition, body: JsonObject, options: MfCicsProviderOptions = MfCicsProviderOptions(vertx), project: OLCicsProperties.ProjectCicsProperties = project()) =
        runBlocking { mfCicsRpcConnectionFactory(project, options).getConnection().invoke(RpcJsonRequest(operation, body)) }

    /**
     * Attaches a started in-memory appender to the class's Logback logger at INFO with additivity
     * off. Events therefore land in the returned list and not in parent appenders, and the
     * appender stays attached afterwards.
     */
    private fun infoLogOf(type: Class<*>) = ListAppender<ILoggingEvent>().apply {
        start()
        (LoggerFactory.getLogger(type) as Logger).also { it.level = Level.INFO; it.isAdditive = false; it.addAppender(this) }
    }

    /**
     * amount is sent as the string 12.34. The reply's value is compared through its text as a
     * BigDecimal, so its JSON type does not matter.
     */
    private val input = JsonObject().put("name", "SMITH").put("amount", "12.34").put("count", 7)

    @Test
    fun `a CICS program is invoked over HTTP and its reply decoded`() {
        val response = invoke(operation(), input)
        assertEquals(200, response.statusCode)
        assertEquals("SMITH", response.body.getString("name"))
        assertEquals(BigDecimal("12.34"), BigDecimal(response.body.getValue("amount").toString()))
        assertEquals(7, response.body.getInteger("count"))
        // A connection closed before use must refuse invoke with IllegalStateException.
        val closed = mfCicsRpcConnectionFactory(project(), MfCicsProviderOptions(vertx)).getConnection().apply { close() }
        assertThrows(IllegalStateException::class.java) { runBlocking { closed.invoke(RpcJsonRequest(operation(), input)) } }
    }

    @Test
    fun `the output definition is chosen by status, else by the -1 entry, else the call fails`() {
        val header = RpcEntityDefinitionImpl(name = "Error", qualifiedName = "test.Error", fieldDefinitions = mapOf(
            "lead" to RpcNumberFieldDefinition(name = "lead", length = 4, legacyType = MainFrameLegacyTypes.BinaryBigEndian::class.java)))
        // the stand-in answers 404 with a plain text body for an unknown program
        val fallback = invoke(operation(path = "NOPGM", outputs = mapOf(200 to entity, -1 to header)), input)
        // Status 404 is not a key in the map, so the -1 entry is used: its 4-byte big-endian field
        // reads the first four bytes of the plain text body.
        assertEquals(404, fallback.statusCode)
        assertEquals(0x70726f67, fallback.body.getInteger("lead")) // "prog"
        // The same call without a -1 entry finds no definition for 404, so invoke throws and the
        // message names the status.
        val error = assertThrows(IllegalStateException::class.java) { invoke(operation(path = "NOPGM"), input) }
        assertTrue(error.message!!.contains("status code 404"))
    }

    @Test
    fun `a self-signed host is refused unless allowed, and an error reply without a body gives its status`() {
        // keytool writes a fresh RSA key pair with a self-signed certificate for CN=localhost into
        // the store. waitFor makes sure the file exists before the server loads it.
        val store = File(Files.createTempDirectory("cics-tls").toFile(), "host.p12")
        ProcessBuilder("${System.getProperty("java.home")}/bin/keytool", "-genkeypair", "-keystore", store.path, "-storepass", "secret",
            "-keyalg", "RSA", "-dname", "CN=localhost", "-alias", "host").start().waitFor()
        val server = CompletableFuture<HttpServer>()
        // Every request gets status 500 with an empty body; listen(0) picks a free port, which is
        // handed over through the future.
        vertx.createHttpServer(HttpServerOptions().setSsl(true).setPfxKeyCertOptions(PfxOptions().setPath(store.path).setPassword("secret")))
            .requestHandler { it.response().setStatusCode(500).end() }.listen(0) { server.complete(it.result()) }
        val tls = project(baseUrl = "https://127.0.0.1", port = server.get(20, TimeUnit.SECONDS).actualPort())
        // Only a -1 entry, for an entity with no fields, so the bodiless 500 reply still maps to a
        // definition.
        val none = operation(outputs = mapOf(-1 to RpcEntityDefinitionImpl(name = "None", qualifiedName = "test.None")))
        // Default options reject the self-signed certificate during the handshake. The same
        // project copied with allowSelfSigned true gets through and returns the server's 500.
        assertThrows(SSLHandshakeException::class.java) { invoke(none, input, project = tls) }
        assertEquals(500, invoke(none, input, project = tls.copy(allowSelfSigned = true)).statusCode)
    }

    @Test
    fun `an output collection with a dynamic count takes its count from the element's count function`() {
        // dynamicDefinition ties the element to the function registered below under namesCount;
        // the static count 0 on the collection does not decide the output size.
        val element = RpcStringFieldDefinition(name = "names", length = 4, legacyType = MainFrameLegacyTypes.Char::class.java, dynamicDefinition = "namesCount")
        val listed = entity.copy(fieldDefinitions = mapOf("names" to RpcCollectionFieldDefinition(name = "names", element = element, count = 0)))
        val count = object : DynamicFieldFunction {
            override val name = "namesCount"
            override val conditionInputFunction: (RpcSerializeRequest) -> Boolean = { true }
            override val countInputFunction: ((RpcSerializeRequest) -> Int)? = null
            override val lengthInputFunction: ((RpcSerializeRequest) -> Int)? = null
            override val conditionOutputFunction: (RpcDeserializeRequest<*>) -> Boolean = { true }
            // Only the output count is dynamic and always yields 2; the input count and length
            // functions are null.
            override val countOutputFunction: ((RpcDeserializeRequest<*>) -> Int)? = { 2 }
            override val lengthOutputFunction: ((RpcDeserializeRequest<*>) -> Int)? = null
        }
        val options = MfCicsProviderOptions(vertx, MFConverterUtil(), DynamicFieldFunctionsRegistry(mapOf("namesCount" to count)))
        val op = OperationDefinition(name = "namesOperation", path = "ACCTPGM", inputEntityDefinition = listed, outputEntityDefinitionMap = mapOf(200 to listed))
        // Three names are sent, but the reply is read with a count of 2, so only ANN and BOB come
        // back.
        val response = invoke(op, JsonObject().put("names", JsonArray().add("ANN").add("BOB").add("CY")), options)
        assertEquals(JsonArray().add("ANN").add("BOB"), response.body.getJsonArray("names"))
    }

    @Test
    fun `the request timeout wins, then the configured operation timeout, then the definition's, and it is applied`() {
        // The socket is bound but never accepted from, so no reply ever arrives and only a timeout
        // ends each call.
        ServerSocket(0).use { silent ->
            val silentProject = project(port = silent.localPort)
            // Writes the per-operation timeout into TimeoutProperties under the operation name
            // accountOperation, cast to MutableMap to allow the write.
            fun configured(timeout: Long) = MfCicsProviderOptions(vertx, timeoutProperties = TimeoutProperties().apply { (operation as MutableMap)["accountOperation"] = timeout })
            // The other candidate timeout in each case is 8000 ms, so failing in under 5000 ms
            // shows the 300 ms value took effect.
            fun failsFast(call: () -> Unit) {
                val started = System.currentTimeMillis()
                assertThrows(Exception::class.java) { call() }
                assertTrue(System.currentTimeMillis() - started < 5000)
            }
            // The definition's 300 ms is the only value given.
            failsFast { invoke(operation(timeout = 300), input, project = silentProject) }
            // Definition 8000, configured 300: the configured operation timeout wins.
            failsFast { invoke(operation(timeout = 8000), input, configured(300), silentProject) }
            // A request timeout of 300 beats both the configured 8000 and the definition's 8000.
            failsFast { runBlocking { mfCicsRpcConnectionFactory(silentProject, configured(8000)).getConnection()
                .invoke(RpcJsonRequest(operation(timeout = 8000), input, timeout = 300)) } }
        }
    }

    /**
     * Inner so it can reuse the test's entity. Its entity definition adds an execute action bound
     * to ACCTPGM, which the session test relies on to reach the program.
     */
    inner class Account : RpcEntity {
        var name: String? = null
        var amount: BigDecimal? = null
        var count: Int? = null
        override fun entityDefinition() = entity.copy(actionDefinitions = listOf(RpcActionDefinition(RpcActions.execute(), programPath = "ACCTPGM")))
        override fun inputEntityDefinition() = entity
        override fun outputEntityDefinition() = entity
    }

    @Test
    fun `a generated operation is invoked typed, synchronously and asynchronously`() {
        val operation = object : Operation<Account> {
            override val path = "ACCTPGM"
            override val input = Account().apply { name = "SMITH"; amount = BigDecimal("12.34"); count = 7 }
            override val outputMap = mapOf<Int, RpcEntity>(200 to Account())
            override fun operationDefinition() = operation()
        }
        val connection = mfCicsRpcConnectionFactory(project(), MfCicsProviderOptions(vertx)).getConnection()
        assertEquals(7, (connection.invokeSync(RpcRequest(operation)).body as Account).count)
        val async = CompletableFuture<RpcResponse>()
        // Bridges the Vert.x future into a CompletableFuture, so the test can wait up to 20
        // seconds and a failure surfaces as an exception.
        connection.invokeAsync(RpcRequest(operation)).onComplete { if (it.succeeded()) async.complete(it.result()) else async.completeExceptionally(it.cause()) }
        val output = async.get(20, TimeUnit.SECONDS).body as Account
        assertEquals("SMITH", output.name)
        assertEquals(BigDecimal("12.34"), output.amount)
        // Delegates everything to operation except the outputs, which now hold only a -1 entry;
        // the 200 reply must still decode through that fallback.
        val fallback = object : Operation<Account> by operation {
            override val outputMap = mapOf<Int, RpcEntity>(-1 to Account())
            override fun operationDefinition() = this@MfCicsInvokeTest.operation(outputs = mapOf(-1 to entity))
        }
        assertEquals(7, (connection.invokeSync(RpcRequest(fallback)).body as Account).count)
    }

    @Test
    fun `a session does an action through the project's connection and fills the entity`() {
        // The session uses a factory for the stub. doAction runs execute on the account and
        // returns it filled from the reply, here with the echoed name JONES.
        val session = DefaultRpcSession("acct", rpcConnectionFactory = mfCicsRpcConnectionFactory(project(), MfCicsProviderOptions(vertx)), timeoutProperties = TimeoutProperties())
        val account = Account().apply { name = "JONES"; amount = BigDecimal("0.50"); count = 3 }
        assertEquals("JONES", session.doAction(RpcActions.execute(), account).name)
        session.close()
    }

    @Test
    fun `the MOCK connector type answers from the provider map without a host`() {
        // Keyed by program path; the hex text holds 8, 3 and 2 bytes, matching the name, amount
        // and count field lengths.
        MfCicsMockProvider.provider["MOCKPGM"] = "E2D4C9E3C8404040" + "01234C" + "0007"
        val response = invoke(operation(path = "MOCKPGM"), JsonObject(), project = project(port = 1).apply { connectorType = ConnectorType.MOCK })
        assertEquals("""{"name":"SMITH","amount":"12.34","count":7}""", response.body.encode())
    }

    @Test
    fun `mock entries are matched by operation name and, when correlated, by the normalised input`() {
        // With live false, answers come from the mock file. correlateInput additionally requires
        // the normalised request body to match an entry's input.
        val mocks = RpcMockProperties().apply { live = false; correlateInput = true }
        val options = MfCicsProviderOptions(vertx, interceptorChain = RpcInterceptorChain(inboundInterceptors = listOf(MockInboundInterceptor(mocks))))
        val offline = project(port = 1)
        // The JONES entry answers with status 404 and JONES in the body; BROWN matches no entry
        // and fails with the message checked below.
        val jones = invoke(operation(), JsonObject().put("name", "JONES"), options, offline)
        assertEquals(404, jones.statusCode)
        assertEquals("JONES", jones.body.getString("name"))
        val unmatched = assertThrows(IllegalStateException::class.java) { invoke(operation(), JsonObject().put("name", "BROWN"), options, offline) }
        assertEquals("Could not correlate input from mock for operation accountOperation", unmatched.message)
        // An operation name absent from the mock file fails even with the full SMITH input.
        val unknown = OperationDefinition(name = "otherOperation", path = "ACCTPGM", inputEntityDefinition = entity, outputEntityDefinitionMap = mapOf(200 to entity))
        assertThrows(IllegalStateException::class.java) { invoke(unknown, input, options, offline) }

        // The mock file is copied under a new name into a temporary folder. That folder is put on
        // the thread's context class loader, so the classpath path /packaged-mock.json resolves as
        // if packaged in a jar.
        val packaged = Files.createTempDirectory("ol-mock").toFile().also { File("src/test/resources/mock/mock.json").copyTo(it.resolve("packaged-mock.json")) }
        val thread = Thread.currentThread().apply { contextClassLoader = URLClassLoader(arrayOf(packaged.toURI().toURL()), contextClassLoader) }
        // The loader is swapped back right after the constructor, so this case relies on the
        // interceptor reading the file when it is built; the later invoke still answers with count
        // 7.
        val fromJar = try { MockInboundInterceptor(RpcMockProperties().apply { live = false; mockFilePath = "/packaged-mock.json" }) } finally { thread.contextClassLoader = thread.contextClassLoader.parent }
        val smith = invoke(operation(), input, MfCicsProviderOptions(vertx, interceptorChain = RpcInterceptorChain(inboundInterceptors = listOf(fromJar))), offline)
        assertEquals(7, smith.body.getInteger("count"))
    }

    @Test
    fun `spans are started and ended around serialise, send and deserialise by the Zipkin and the log tracer`() {
        val spans = mutableListOf<String>()
        // Each ended span is recorded as its name plus whether its finish time is not before its
        // start.
        val tracing = Tracing.newBuilder().addSpanHandler(object : SpanHandler() {
            override fun end(context: TraceContext, span: MutableSpan, cause: Cause): Boolean {
                spans.add("${span.name()} ${span.finishTimestamp() >= span.startTimestamp()}")
                return true
            }
        }).build()
        // One invoke yields three spans in end order: serialise, send, deserialise.
        invoke(operation(), input, MfCicsProviderOptions(vertx, tracingExecutor = TracingExecutorImpl(ZipkinTracer(tracing.tracer()))))
        // two suspended sends on one thread leave no span in that thread's scope
        runBlocking { repeat(2) { launch { TracingExecutorImpl(ZipkinTracer(tracing.tracer())).traceAwait("mf-cics-inner-send") { yield() } } } }
        assertNull(tracing.tracer().currentSpan())
        tracing.close()
        // The last two send entries come from the two coroutines launched above, after the
        // invoke's three.
        assertEquals(listOf("rpc-serialize true", "mf-cics-inner-send true", "rpc-deserialize true", "mf-cics-inner-send true", "mf-cics-inner-send true"), spans)

        // LogTracer puts the span name as the first argument of each INFO event it logs.
        val logged = infoLogOf(LogTracer::class.java)
        invoke(operation(), input, MfCicsProviderOptions(vertx, tracingExecutor = TracingExecutorImpl(LogTracer())))
        assertEquals(listOf("rpc-serialize", "mf-cics-inner-send", "rpc-deserialize"), logged.list.map { it.argumentArray[0] })
    }

    @Test
    fun `each internal debug type records the host request and reply bytes its own way`() {
        // Options with the given internal debug type, an optional folder and the Cp037 encoding;
        // each block below uses one type.
        fun debugged(type: InternalDebugType, folder: String? = null) = MfCicsProviderOptions(vertx, debugProperties = OLDebugProperties().apply {
            internal.type = type; internal.folder = folder; internal.encoding = "Cp037" })

        val folder = Files.createTempDirectory("ol-debug").toFile()
        invoke(operation(), input, debugged(InternalDebugType.FOLDER, folder.path))
        // FOLDER writes one request file and one response file per call, found here by their
        // suffixes.
        val request = folder.listFiles()!!.single { it.name.endsWith("-mf-cics-request.bin") }.readBytes()
        val reply = folder.listFiles()!!.single { it.name.endsWith("-mf-cics-response.bin") }.readBytes()
        // The request begins with these four bytes and holds 188 bytes ahead of the 13 entity
        // bytes (8 + 3 + 2). The reply equals the request with its first 188 bytes dropped.
        assertEquals(listOf<Byte>(0x00, 0x03, 0x00, 0x02), request.take(4))
        assertEquals(188 + 13, request.size)
        assertEquals(request.drop(188), reply.toList())
        folder.deleteRecursively()

        // REQUEST_CONTEXT keeps entries in a shared holder, cleared first so the single entry
        // belongs to this call. A later call with default options must add nothing.
        val holder = RequestContextInternalDebug.internalDebugHolder.provider
        holder.clear()
        invoke(operation(), input, debugged(InternalDebugType.REQUEST_CONTEXT))
        val recorded = holder.entries.single()
        assertTrue(recorded.key.startsWith("mf-cics-"))
        assertEquals(recorded.value.request!!.drop(188), recorded.value.response!!.toList())
        holder.clear()
        invoke(operation(), input)
        assertTrue(holder.isEmpty())

        // LOG writes two INFO events, request then response, both showing SMITH through the Cp037
        // encoding set in debugged. The second event starts with the mf-cics- key and marks the
        // response.
        val logged = infoLogOf(LogInternalDebug::class.java)
        invoke(operation(), input, debugged(InternalDebugType.LOG))
        assertEquals(2, logged.list.size)
        assertTrue(logged.list.all { it.formattedMessage.contains("SMITH") })
        assertTrue(logged.list[1].formattedMessage.startsWith("mf-cics-") && logged.list[1].formattedMessage.contains(" response:"))
    }

    @Test
    fun `the usage interceptor logs each call, and a failing one as an error first`() {
        val calls = mutableListOf<String>()
        val usage = object : ApiUsageLogger {
            // Returns a new single-thread executor on each request; log answers with a completed
            // future and error with null.
            override fun getExecutorService(): ExecutorService = Executors.newSingleThreadExecutor()
            override fun log(resource: String?, path: String?, request: Any?, domain: String?, keys: List<Any>?, duration: Long?, user: String?): Future<UsageCounters>? {
                calls.add("log $path $domain $user ${(request as JsonObject?)?.getString("name")}")
                return CompletableFuture.completedFuture(null)
            }
            override fun error(exception: Exception?, path: String?, domain: String?, user: String?, request: Any?): Future<UsageCounters>? {
                calls.add("error ${exception!!.javaClass.simpleName}")
                return null
            }
        }
        // Only the outbound usage interceptor is in the chain.
        val options = MfCicsProviderOptions(vertx, interceptorChain = RpcInterceptorChain(outboundInterceptors = listOf(UsageOutboundInterceptor(usage))))
        invoke(operation(), input, options)
        assertThrows(IllegalStateException::class.java) { invoke(operation(path = "NOPGM"), input, options) }
        // The successful call logs path, operation name as domain and host in the user position.
        // The failing NOPGM call records its error first, then a log entry whose request name is
        // null.
        assertEquals(listOf("log ACCTPGM accountOperation host SMITH", "error IllegalStateException", "log NOPGM accountOperation host null"), calls)
    }
}
