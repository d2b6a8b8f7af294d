/*
 * Drives the `ol` command line end to end: `ol` swaps System.out for a buffer, runs
 * CommandDispatcher on a fresh Vert.x rooted at the given folder, and returns the captured text
 * for assertions. The test class launches two Java stub processes from stubs/, one for sign-in and
 * one for the hub, on free ports, passing them the user and project files it writes. It points the
 * CLI at both through a config file named by the vertx-config-path system property. Startup
 * deletes the saved token file, and the first test logs in and later out, so both tests share that
 * file and one class instance (PER_CLASS).
 */
package io.openlegacy.cli.commands.impl.hub

import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import io.openlegacy.cli.core.CommandDispatcher
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.utils.TokenUtils
import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject
import io.vertx.core.json.jackson.DatabindCodec
import kotlinx.coroutines.GlobalScope
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.ServerSocket
import java.nio.file.Files

/** Runs one `ol` command in [dir] on a new Vert.x, after [prepare], and returns what it printed. */
internal fun ol(dir: File, vararg args: String, prepare: (Vertx) -> Unit = {}): String {
    val out = ByteArrayOutputStream()
    val original = System.out
    val vertx = Vertx.vertx()
    // Autoflush is on so every println reaches the buffer before it is read at the end.
    System.setOut(PrintStream(out, true))
    try {
        // The prepare hook runs after the redirect, so anything it prints is captured, and it gets
        // the same Vert.x the command will use.
        prepare(vertx)
        CommandDispatcher.dispatch(arrayOf(*args), CmdContext(vertx, GlobalScope, dir.path))
    } finally {
        // Restoring the stream and closing Vert.x in finally means a throwing command cannot leave
        // later calls printing into this buffer or leak a Vert.x instance.
        System.setOut(original)
        vertx.close()
    }
    // The buffer is read only after restoring, so the result holds everything printed from prepare
    // through dispatch.
    return out.toString()
}

/**
 * The hub and sign-in jobs of `ol`, run through CommandDispatcher against the stand-ins in stubs/.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HubJobsTest {
    private val work = Files.createTempDirectory("ol-hub").toFile()
    private val standIns = mutableListOf<Process>()

    /**
     * Binding port 0 lets the OS choose a free port, and the socket is closed again so the stub
     * can bind that number.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    /**
     * Runs a single-file Java source with this JVM's classpath, with the port as first argument,
     * and returns that port.
     */
    private fun start(source: String, vararg args: String): Int {
        val port = freePort()
        val process = ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), source, "$port", *args)
            .redirectErrorStream(true).start()
        // Recorded so stop() can end every launched process after all tests.
        standIns += process
        // Blocks until the process prints its first line (stderr included via
        // redirectErrorStream), so the stub is up before its port is used.
        process.inputStream.bufferedReader().readLine()
        return port
    }

    /**
     * Parent folders are created first, and the file itself is returned so callers can use `.path`
     * directly.
     */
    private fun write(file: File, text: String) = file.apply { parentFile.mkdirs(); writeText(text) }

    @BeforeAll
    fun startStandIns() {
        // Removes a token saved by an earlier run so the login flow starts signed out.
        File(TokenUtils.configFilePath).delete()
        // As CLIMain configures it before any command runs.
        DatabindCodec.mapper().registerKotlinModule().registerModule(JavaTimeModule())
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
        // The login test relies on this entry: password secret is accepted for user dev, and any
        // other password is expected to be refused.
        val users = write(File(work, "users.json"), """[{"username":"dev","password":"secret","fullname":"Dana Dev"}]""")
        val projects = write(File(work, "projects.json"), """[{"name":"shop","description":"the shop","modules":["orders"]}]""")
        val signIn = start("stubs/signin/SignInStub.java", users.path)
        val hub = start("stubs/hub/HubStub.java", projects.path)
        // Written only after both starts, because it embeds the two ports they returned.
        val config = write(File(work, "config.json"), """{"hub":{"url":"http://127.0.0.1:$hub"},
            "iam":{"url":"http://127.0.0.1:$signIn","type":"auth0"}}""")
        // A JVM-wide property, so every later `ol` call in this test JVM reads this config.
        System.setProperty("vertx-config-path", config.path)
    }

    @AfterAll
    fun stop() {
        // destroy() only signals each process and does not wait for it to exit.
        standIns.forEach { it.destroy() }
    }

    /**
     * Builds an operation definition whose path is the upper-cased name, for example get-order
     * gives GET-ORDER, which the clone check compares; `${'$'}` emits a literal dollar for the
     * nested class name.
     */
    private fun operation(name: String) = """{"name":"$name","path":"${name.uppercase()}",
        "inputEntityDefinition":{"class":"org.obnelor.core.model.entity.RpcEntityDefinitionImpl","name":"In",
        "qualifiedName":"com.acme.In","fieldDefinitions":{"id":{"class":"org.obnelor.core.model.field.RpcStringFieldDefinition",
        "name":"id","length":5,"legacyType":"org.obnelor.core.model.legacy.type.MainFrameLegacyTypes${'$'}Char"}}},
        "outputEntityDefinitionMap":{}}"""

    /**
     * Lays out one operation as operations/<name>/<name>-operation.json plus a single test case,
     * case-1, with in, out and metadata files; push and clone are checked against this layout.
     */
    private fun addOperation(module: File, name: String) {
        write(File(module, "operations/$name/$name-operation.json"), operation(name))
        write(File(module, "operations/$name/test_data/case-1/in.json"), """{"id":"$name"}""")
        write(File(module, "operations/$name/test_data/case-1/out.json"), """{"id":"$name"}""")
        write(File(module, "operations/$name/test_data/case-1/metadata.json"), """{"statusCode":200,"runBy":"Dana Dev"}""")
    }

    @Test
    fun `log in, push, list, clone, log out`() {
        // A wrong password must print the refusal and leave no token file behind.
        assertTrue(ol(work, "login", "-u", "dev", "-p", "wrong").contains("username or password you entered is incorrect"))
        assertFalse(File(TokenUtils.configFilePath).exists())
        assertTrue(ol(work, "login", "-u", "dev", "-p", "secret").contains("You are now logged in"))
        // The saved token is expected to have three dot-separated parts, the shape of a JWT.
        assertTrue(JsonObject(File(TokenUtils.configFilePath).readText()).getString("token").split(".").size == 3)

        val module = File(work, "orders")
        write(File(module, "module.json"), """{"moduleName":"Orders","connectorName":"cics-cobol","connectorVersion":"1.3.0",
            "connectionProperties":{"baseUrl":"http://127.0.0.1"},"type":"mainFrameRpc","dtVersion":"1.0.1"}""")
        write(File(module, ".options.json"), """{"baseUrl":"the CICS web host address"}""")
        addOperation(module, "get-order")
        addOperation(module, "list-orders")
        // Run from inside the module folder, since the CmdContext working directory is where the
        // command looks for module.json.
        val push = ol(module, "push", "module")
        assertTrue(push.contains("Module orders pushed successfully"), push)
        val modules = ol(work, "modules")
        assertTrue(modules.contains("orders") && modules.contains("Dana Dev"), modules)

        // cancel-order is written outside the module under extra/ and pushed by a relative path
        // that leaves the module folder.
        addOperation(File(work, "extra"), "cancel-order")
        val pushed = ol(module, "push", "operation", "-f", "../extra/operations/cancel-order/cancel-order-operation.json")
        assertTrue(pushed.contains("successfully pushed operation"), pushed)
        // After that push the modules table is expected to show 3 in a cell: get-order,
        // list-orders and cancel-order.
        assertTrue(ol(work, "modules").contains("│3 "))
        addOperation(File(module, ".drafts"), "hold-order")
        assertTrue(ol(module, "push", "operation", "-f", ".drafts/operations/hold-order/hold-order-operation.json").contains("successfully pushed"))
        // Here the working directory is the operation's own folder, so the bare file name must
        // resolve against it.
        assertTrue(ol(File(module, "operations/get-order"), "push", "operation", "-f", "get-order-operation.json").contains("successfully pushed"))

        val clones = File(work, "clones").apply { mkdirs() }
        // The clone is expected in a subfolder named after the module, clones/orders, which the
        // checks below read.
        assertTrue(ol(clones, "clone-module", "--name", "orders").contains("Module cloned successfully"))
        val clone = File(clones, "orders")
        // Options, test data and each operation's path field must survive the trip through the hub
        // unchanged.
        assertEquals(JsonObject(File(module, ".options.json").readText()), JsonObject(File(clone, ".options.json").readText()))
        for (name in listOf("get-order", "list-orders")) {
            assertEquals(JsonObject(File(module, "operations/$name/test_data/case-1/in.json").readText()),
                JsonObject(File(clone, "operations/$name/test_data/case-1/in.json").readText()))
            assertEquals(name.uppercase(), JsonObject(File(clone, "operations/$name/$name-operation.json").readText()).getString("path"))
        }
        assertTrue(File(clone, "operations/cancel-order/cancel-order-operation.json").exists())
        // An unknown module name is expected to surface the hub's 404 in the output.
        assertTrue(ol(clones, "clone-module", "--name", "nosuch").contains("clone module request returned 404"))

        assertTrue(ol(work, "projects").contains("the shop"))
        assertTrue(ol(work, "solutions").contains("springboot-java-rest-maven"))

        assertTrue(ol(work, "logout").contains("successfully logged out"))
        assertFalse(File(TokenUtils.configFilePath).exists())
        // With the token file gone, a hub command is expected to print the login hint instead of
        // data.
        assertTrue(ol(work, "modules").contains("may require 'ol login'"))
    }

    @Test
    fun `refusals of the hub and of module folders`() {
        val clones = File(work, "taken").apply { mkdirs() }
        // Giving taken/orders a file makes the clone target exist and be non-empty, which
        // clone-module must refuse.
        write(File(clones, "orders/module.json"), "{}")
        assertTrue(ol(clones, "clone-module", "--name", "orders").contains("already exists and is not an empty directory"))
    }
}
