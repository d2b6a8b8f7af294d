/*
 * Starts the design-time engine once through its Launcher, with a YAML file that names an
 * extra-resources folder and one SDK plugin class, then drives it with event-bus requests. The
 * tests deploy plugins from that class name and from a jar in a connector folder. They exercise
 * registry create, get and remove and its change stream, render a template and unpack a zip of
 * extra resources. They also check the failure codes for duplicates, unknown entries, missing or
 * unknown actions and invalid input. All tests share one temp folder and one Vert.x instance, so
 * whatever one test registers stays visible to the others.
 */
package io.ol.dt.engine

import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.freemarker.AddTemplatesRequest
import io.ol.dt.core.freemarker.GenerateRequest
import io.ol.dt.core.freemarker.GenerateResponse
import io.ol.dt.core.freemarker.StringTemplateSource
import io.ol.dt.core.plugin.registry.DtPluginRegistry
import io.ol.dt.core.plugin.registry.DtPluginRegistryEntryKey
import io.ol.dt.core.plugin.sdk.SdkRegistryEntry
import io.ol.dt.engine.launcher.Launcher
import io.ol.dt.engine.plugin.RegisterPluginRequest
import io.ol.dt.engine.resource.model.AddExtraResourcesRequest
import io.openlegacy.cli.utils.ConnectorUtils
import io.vertx.core.Vertx
import io.vertx.core.eventbus.ReplyException
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.deploymentOptionsOf
import io.vertx.kotlin.core.eventbus.requestAwait
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.jar.Attributes
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.tools.ToolProvider

/**
 * The engine started by its Launcher with a YAML settings file, driven on the event bus.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DtEngineJobsTest {
    private val work = Files.createTempDirectory("ol-dt").toFile()
    /**
     * Named as extra-resources-path in the YAML; the jar plugin test and the zip test place and
     * read files here.
     */
    private val extra = File(work, "extra")
    private val vertx = Vertx.vertx()
    /**
     * Verticle class listed in the YAML, loaded again by the duplicate-plugin test to get a 409.
     */
    private val as400 = "io.ol.dt.plugin.sdk.as400_cobol.As400CobolSdkPluginVerticle"

    /**
     * With the PER_CLASS lifecycle this block runs once, and blocking on initialized means every
     * test starts only after the engine is up.
     */
    init {
        val yaml = File(work, "ol-config.yaml").apply {
            // Two-space indents nest extra-resources-path and the one-item plugins list under
            // ol.dt.
            writeText("ol:\n  dt:\n    extra-resources-path: ${extra.path}\n    plugins:\n      - $as400\n")
        }
        // The launcher finds the YAML file through this deployment config key.
        val config = JsonObject().put("ol-dt-config-yaml-path", yaml.path)
        Launcher(vertx, deploymentOptions = deploymentOptionsOf(config = config)).initialized.toCompletionStage()
            .toCompletableFuture().get()
    }

    @AfterAll
    fun close() {
        vertx.close()
    }

    /**
     * Sends a request with the shared delivery options and returns the reply body. The optional
     * action header picks the operation on addresses that serve several, and the 500 tests rely on
     * leaving it out.
     */
    private suspend fun <T> send(address: String, body: Any, action: String? = null): T =
        vertx.eventBus().requestAwait<T>(address, body, genericDeliveryOptions().apply {
            action?.let { addHeader("action", it) }
        }).body()

    /**
     * Builds a zip in memory, or a jar when a manifest is given, since JarOutputStream writes the
     * manifest first as META-INF/MANIFEST.MF.
     */
    private fun zip(vararg entries: Pair<String, ByteArray?>, manifest: Manifest? = null): ByteArray =
        ByteArrayOutputStream().also { bytes ->
            (if (manifest != null) JarOutputStream(bytes, manifest) else ZipOutputStream(bytes)).use { out ->
                entries.forEach { (name, data) ->
                    out.putNextEntry(ZipEntry(name))
                    // A null payload gives an empty entry, which marks a directory when the name
                    // ends with a slash.
                    data?.let(out::write)
                    out.closeEntry()
                }
            }
        }.toByteArray()

    /**
     * Expects the block to fail with a ReplyException, whose failureCode or message the tests
     * inspect.
     */
    private fun failure(block: suspend () -> Unit): ReplyException =
        assertThrows { runBlocking { block() } }

    @Test
    fun `a plugin class named in ol dt plugins of the YAML file is deployed, registered and answers`() = runBlocking {
        val registry = send<DtPluginRegistry>("ol-dt-plugins-registry-get-all-address", JsonObject())
        assertEquals("sdk", registry.entries[DtPluginRegistryEntryKey("as400-cobol", "1.3.0")]?.type)
        // Both plugins here answer on their name, type, "address" and version joined by dashes, as
        // in as400-cobol-sdk-address-1.3.0.
        val properties = send<JsonObject>("as400-cobol-sdk-address-1.3.0", JsonObject(), "GET_CONNECTION_PROPERTIES")
        assertEquals("as400Rpc", properties.getString("backendSolution"))
    }

    @Test
    fun `a plugin jar in the connector folder is deployed with the extra resources its manifest names`() = runBlocking {
        // The plugin class is compiled here, so only the jar holds it (a class on the test classpath would load from there).
        val src = File(work, "src/fixture/JarPlugin.java").apply { parentFile.mkdirs() }
        // The fixture reads marker.txt through its own class loader, so the reply shows that the
        // extra jar named in its manifest joined the plugin's class path.
        src.writeText("""package fixture;
            import io.vertx.core.json.JsonObject; import kotlin.coroutines.Continuation;
            public class JarPlugin extends io.ol.dt.core.plugin.sdk.AbstractSdkPluginVerticle {
              public io.ol.dt.core.plugin.sdk.SdkRegistryEntry getEntry() {
                return new io.ol.dt.core.plugin.sdk.SdkRegistryEntry("jar-fixture", "sdk", "0.1"); }
              public Object fetch(JsonObject r, Continuation c) { return java.util.List.of(); }
              public Object testOperation(io.ol.dt.core.model.test.TestOperationRequest r, Continuation c) { return null; }
              public JsonObject getConnectionProperties() { return new JsonObject().put("marker",
                new java.util.Scanner(getClass().getClassLoader().getResourceAsStream("marker.txt")).nextLine()); }
            }""")
        val classes = File(work, "classes")
        // javac returns 0 on success, and the test class path supplies the engine and Vert.x types
        // the fixture uses.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.path,
            "-cp", System.getProperty("java.class.path"), src.path))
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            // Main-Verticle names the class to deploy, and ol-dt-plugin-resources lists, in
            // brackets, the jars to take from the extra-resources folder.
            mainAttributes.putValue("Main-Verticle", "fixture.JarPlugin")
            mainAttributes.putValue("ol-dt-plugin-resources", "[fixture-lib.jar]")
        }
        val connectors = File(work, "connectors").apply { mkdirs() }
        File(connectors, "fixture.jar").writeBytes(
            zip("fixture/JarPlugin.class" to File(classes, "fixture/JarPlugin.class").readBytes(), manifest = manifest)
        )
        extra.mkdirs()
        // Holds only marker.txt, with the text the fixture must echo.
        File(extra, "fixture-lib.jar").writeBytes(zip("marker.txt" to "from fixture-lib".toByteArray()))

        // Deploys the plugin jars in the folder, after all the files above exist.
        ConnectorUtils.registerConnectors(vertx, connectors.path)

        val properties = send<JsonObject>("jar-fixture-sdk-address-0.1", JsonObject(), "GET_CONNECTION_PROPERTIES")
        assertEquals("from fixture-lib", properties.getString("marker"))
        val registry = send<DtPluginRegistry>("ol-dt-plugins-registry-get-all-address", JsonObject())
        assertEquals("sdk", registry.entries[DtPluginRegistryEntryKey("jar-fixture", "0.1")]?.type)
    }

    @Test
    fun `registry create, get-one, get-all, remove, each change streamed`() = runBlocking {
        val streamed = mutableListOf<Set<DtPluginRegistryEntryKey>>()
        // Subscribed before the create, so the snapshots of both changes reach this list.
        vertx.eventBus().consumer<DtPluginRegistry>("ol-dt-plugins-registry-stream-address") {
            streamed += it.body().entries.keys.toSet()
        }
        val entry = SdkRegistryEntry("reg-test", "sdk", "2.0")
        val key = DtPluginRegistryEntryKey("reg-test", "2.0")
        assertEquals("success", send<JsonObject>("ol-dt-plugins-registry-create-address", entry).getString("result"))
        assertEquals(entry, send("ol-dt-plugins-registry-get-one-address", key))
        assertTrue(key in send<DtPluginRegistry>("ol-dt-plugins-registry-get-all-address", JsonObject()).entries)
        send<JsonObject>("ol-dt-plugins-registry-remove-address", key)
        assertTrue(key !in send<DtPluginRegistry>("ol-dt-plugins-registry-get-all-address", JsonObject()).entries)
        // Exactly two snapshots must arrive, the first holding the key and the second without it,
        // so create and remove each stream one change.
        assertEquals(listOf(true, false), streamed.map { key in it })
    }

    @Test
    fun `templates added, then rendered with a model`() = runBlocking {
        send<JsonObject>(
            "freemarker-service-address",
            AddTemplatesRequest(listOf(StringTemplateSource("greet.ftl", "Hello \${name}!"))), "ADD_TEMPLATES"
        )
        val response = send<GenerateResponse>(
            "freemarker-service-address", GenerateRequest("greet.ftl", mapOf("name" to "Ada")), "GENERATE"
        )
        assertEquals("Hello Ada!", response.data)
    }

    @Test
    fun `a zip is unpacked into the extra-resources folder, folders included`() = runBlocking {
        // A directory entry, a file in a nested folder, and a two-byte jar.
        val bytes = zip("docs/" to null, "docs/guide/readme.txt" to "read me".toByteArray(), "lib.jar" to byteArrayOf(1, 2))
        val reply = send<JsonObject>("ol-dt-extra-resources-address", AddExtraResourcesRequest(bytes), "ADD")
        assertEquals("success", reply.getString("result"))
        assertEquals("read me", File(extra, "docs/guide/readme.txt").readText())
        assertEquals(2, File(extra, "lib.jar").length())
        // No .zip file may be left in the folder after unpacking.
        assertTrue(extra.listFiles()!!.none { it.name.endsWith(".zip") })
    }

    @Test
    fun `a duplicate plugin is refused with 409`() {
        val error = failure {
            // Loading the already deployed YAML plugin class again is a conflict.
            send<JsonObject>("ol-dt-load-dt-plugin-address", RegisterPluginRequest(mutableListOf(as400)))
        }
        assertEquals(409, error.failureCode())
        // So is creating a registry entry with an existing name and version.
        assertEquals(409, failure {
            send<JsonObject>("ol-dt-plugins-registry-create-address", SdkRegistryEntry("as400-cobol", "sdk", "1.3.0"))
        }.failureCode())
    }

    @Test
    fun `a missing plugin jar, or one without Main-Verticle, is refused`() {
        // A jar whose empty manifest lacks Main-Verticle, tested alongside a path that does not
        // exist.
        val plain = File(work, "plain.jar").apply { writeBytes(zip("a.txt" to byteArrayOf(1), manifest = Manifest())) }
        // The jar: prefix makes the entry a file path rather than a class name, and each error
        // message must contain its expected text.
        for ((jar, text) in listOf("$work/none.jar" to "does not exist", plain.path to "does not have a 'Main-Verticle'")) {
            val error = failure {
                send<JsonObject>("ol-dt-load-dt-plugin-address", RegisterPluginRequest(mutableListOf("jar:$jar")))
            }
            assertTrue(error.message!!.contains(text), error.message)
        }
    }

    @Test
    fun `an unknown registry entry gives 404`() {
        // No entry has this key, so get-one answers 404.
        val error = failure { send<Any>("ol-dt-plugins-registry-get-one-address", DtPluginRegistryEntryKey("nope", "9")) }
        assertEquals(404, error.failureCode())
    }

    @Test
    fun `a missing action header gives 500, an unknown one 501`() {
        for (address in listOf("ol-dt-extra-resources-address", "freemarker-service-address")) {
            // Both action-multiplexed addresses answer a request without an action header with
            // 500.
            assertEquals(500, failure { send<Any>(address, JsonObject()) }.failureCode(), address)
        }
        // RENDER is not a template action, so it gets 501.
        assertEquals(501, failure { send<Any>("freemarker-service-address", JsonObject(), "RENDER") }.failureCode())
    }

    @Test
    fun `sdk protocol refuses a missing or unknown action and an invalid program`() {
        val address = "as400-cobol-sdk-address-1.3.0"
        // The SDK address handles the action header the same way.
        assertEquals(500, failure { send<Any>(address, JsonObject()) }.failureCode())
        assertEquals(501, failure { send<Any>(address, JsonObject(), "DELETE") }.failureCode())
        val source = File(work, "bad").apply { mkdirs() }
        // A small COBOL source with a linkage section, each line indented seven spaces so the code
        // starts in column 8; FETCH must reject it.
        File(source, "BAD.cbl").writeText(listOf("IDENTIFICATION DIVISION.", "PROGRAM-ID. BAD.", "DATA DIVISION.",
            "LINKAGE SECTION.", "01 AREA", "   05 CODE PIC X(3).").joinToString("\n", postfix = "\n") { "       $it" })
        // executionPath and options.addArgs point FETCH at the folder that holds the bad source.
        val request = JsonObject().put("executionPath", work.path)
            .put("options", JsonObject().put("addArgs", io.vertx.core.json.JsonArray().add(source.path)))
        val invalid = failure { send<Any>(address, request, "FETCH") }
        // The rejection must mention the 05 level item.
        assertTrue(invalid.message!!.contains("05"), invalid.message)
    }
}
