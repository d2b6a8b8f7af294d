/*
 * Runs the ol command line in-process through runOl, loading the embedded design-time engine on
 * each call. Tests work in one temporary workspace holding a COBOL program and copybook written in
 * BeforeAll. A CicsStub process started with user dev and password secret serves test-connection
 * and test-operation; its first output line is read before any test runs. Tests create modules for
 * the CICS and AS/400 COBOL connectors, add the sources to generate operation JSON and check field
 * layouts. Others round-trip a test case, resolve connector versions and call the COBOL parser
 * helpers directly. Each test creates its module under its own name in the shared workspace.
 */
package io.openlegacy.cli.commands.impl.engine

import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import io.ol.dt.core.DtAddresses.DT_PLUGINS_REGISTRY_ADD_ADDRESS
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.plugin.sdk.SdkRegistryEntry
import io.ol.dt.plugin.sdk.common.cobol.model.KoopaEntityDefinitionBuilder
import io.ol.dt.plugin.sdk.common.cobol.util.CobolParserUtils
import io.openlegacy.cli.commands.impl.hub.ol as runOl
import io.openlegacy.cli.utils.DtEngineLoader
import io.openlegacy.cli.utils.TokenUtils
import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject
import io.vertx.core.json.jackson.DatabindCodec
import io.vertx.kotlin.core.eventbus.requestAwait
import kotlinx.coroutines.runBlocking
import koopa.cobol.parser.CobolParser
import koopa.cobol.sources.SourceFormat
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.obnelor.core.definitions.BackendSolution
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Base64

/**
 * The COBOL design-time jobs of `ol`, run through CommandDispatcher with the embedded engine, against the CICS stand-in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CobolJobsTest {
    private val work = Files.createTempDirectory("ol-cobol").toFile()
    private lateinit var cics: Process
    private val cicsPort = ServerSocket(0).use { it.localPort }

    /**
     * Creates parent folders, trims the common indent and ends the file with a newline; it returns
     * the file so calls can chain.
     */
    private fun write(file: File, text: String) = file.apply { parentFile.mkdirs(); writeText(text.trimIndent() + "\n") }

    // Fixed-format COBOL: the text starts in column 8.
    private fun cobol(file: File, text: String) =
        file.apply { parentFile.mkdirs(); writeText(text.trimIndent().lines().joinToString("\n", postfix = "\n") { "       $it" }) }

    @BeforeAll
    fun start() {
        // The stub serves URI map cics with program CUSTPGM and the credentials the connection
        // tests check. Error output is merged into the stream read below.
        cics = ProcessBuilder("java", "stubs/cics/CicsStub.java", "$cicsPort", "cics", "CUSTPGM", "dev:secret")
            .redirectErrorStream(true).start()
        // Blocks until the stub writes its first line, or its output ends.
        cics.inputStream.bufferedReader().readLine()
        // Adds Kotlin support to the shared Vert.x Jackson mapper before the engine runs.
        DatabindCodec.mapper().registerKotlinModule()
        // The engine takes its config from the path in vertx-config-path; the connector loader
        // points at a folder that is never created.
        val config = write(File(work, "config.json"), """{"connectorLoader":{"path":"${File(work, "none").path}"}}""")
        System.setProperty("vertx-config-path", config.path)
        // A three-part token whose middle part is a Base64url JSON payload carrying the full-name
        // claim; test-operation later reports that name as runBy in metadata.json.
        val payload = Base64.getUrlEncoder().encodeToString("""{"https://ol.tenants/fullname":"Dana Dev"}""".toByteArray())
        write(File(TokenUtils.configFilePath), """{"token":"e30.$payload.sig"}""")
        // :PFX: is replaced by CUST through COPY REPLACING in CUSTPGM, giving CUST-ID and
        // CUST-NAME, which appear as custId and custName.
        cobol(File(work, "src/CUSTREC.cpy"), """
                   05 :PFX:-ID        PIC 9(5).
                   05 :PFX:-NAME      PIC X(10).
            """)
        cobol(File(work, "src/CUSTPGM.cbl"), """
                   IDENTIFICATION DIVISION.
                   PROGRAM-ID. CUSTPGM.
                   DATA DIVISION.
                   LINKAGE SECTION.
                   01 DFHCOMMAREA.
                      COPY CUSTREC REPLACING ==:PFX:== BY ==CUST==.
                      05 BALANCE        PIC S9(5)V99 COMP-3.
                      05 SCORE          PIC S9(3).
                      05 ITEMS OCCURS 2 TIMES.
                         10 ITEM-CODE   PIC X(3).
                         10 ITEM-QTY    PIC S9(4) COMP.
                      05 DEDS           PIC S9(5)V99 COMP-3 OCCURS 2 TIMES.
                   PROCEDURE DIVISION.
                       GOBACK.
            """)
    }

    @AfterAll
    fun stop() = cics.destroy()

    /**
     * Each call loads the engine through the prepare callback and returns the command's output as
     * a string.
     */
    private fun ol(dir: File, vararg args: String) = runOl(dir, *args) { DtEngineLoader.load(it) }

    @Test
    fun `create, add, test the connection and an operation`() {
        val connectors = ol(work, "connectors")
        assertTrue(connectors.contains("as400-cobol"), connectors)
        assertTrue(ol(work, "create", "module", "--connector", "cics-cobol", "--name", "cust").contains("Module cust created"))
        val module = File(work, "cust")
        assertEquals("1.3.0", JsonObject(File(module, "module.json").readText()).getString("connectorVersion"))
        assertTrue(JsonObject(File(module, ".options.json").readText()).containsKey("uriMap"))

        // add -a ../src parses the sources, resolved from the module folder, and writes
        // operations/custpgm/custpgm-operation.json. The commarea fields become camelCase names in
        // declaration order.
        val added = ol(module, "add", "-a", "../src")
        assertTrue(added.contains("Add result is saved to folder: custpgm"), added)
        val operation = JsonObject(File(module, "operations/custpgm/custpgm-operation.json").readText())
        val area = operation.getJsonObject("inputEntityDefinition").getJsonObject("fieldDefinitions")
            .getJsonObject("dfhcommarea").getJsonObject("fields")
        assertEquals(listOf("custId", "custName", "balance", "score", "items", "deds"), area.fieldNames().toList())
        // BALANCE is PIC S9(5)V99 COMP-3: 7 digits plus a sign nibble fill 8 nibbles, so 4 bytes,
        // with 2 decimal places from V99. Display S9(3) becomes zoned, OCCURS 2 gives count 2 and
        // COMP gives big-endian binary.
        assertEquals(4, area.getJsonObject("balance").getInteger("length"))
        assertEquals(2, area.getJsonObject("balance").getInteger("decimalPlace"))
        assertTrue(area.getJsonObject("balance").getString("legacyType").endsWith("PackedDecimal"))
        assertTrue(area.getJsonObject("score").getString("legacyType").endsWith("ZonedNumeric"))
        assertEquals(2, area.getJsonObject("items").getInteger("count"))
        assertTrue(area.getJsonObject("items").getJsonObject("element").getJsonObject("fields")
            .getJsonObject("itemQty").getString("legacyType").endsWith("BinaryBigEndian"))

        // A wrong password must fail against the stub's dev:secret, while the right one with code
        // page cp037 succeeds.
        val refused = ol(module, "test-connection", "--baseUrl", "http://127.0.0.1", "--port", "$cicsPort", "--uriMap", "cics",
            "--user", "dev", "--password", "wrong")
        assertTrue(refused.contains("Test connection to cics-cobol failed"), refused)
        assertTrue(ol(module, "test-connection", "--baseUrl", "http://127.0.0.1", "--port", "$cicsPort", "--uriMap", "cics",
            "--user", "dev", "--password", "secret", "--codePage", "cp037").contains("Test connection succeeded"))

        val case = File(module, "operations/custpgm/test_data/case-1")
        // The input covers negative packed, zoned and binary values and both OCCURS arrays.
        // test-operation reads in.json from case-1 and writes out.json and metadata.json beside
        // it.
        val input = """{"dfhcommarea":{"custId":12345,"custName":"ACME","balance":-12.5,"score":-7,
            "items":[{"itemCode":"AB1","itemQty":-3},{"itemCode":"ZZ9","itemQty":40}],"deds":[1.5,-2.25]}}"""
        write(File(case, "in.json"), input)
        assertTrue(ol(module, "test-operation", "-o", "custpgm").contains("test operation for custpgm succeeded"))
        val output = JsonObject(File(case, "out.json").readText()).getJsonObject("dfhcommarea")
        assertEquals(12345, output.getInteger("custId"))
        // CUST-NAME is PIC X(10), so the echoed name is trimmed before comparing. Numbers are
        // compared through their text, ignoring the JSON number type.
        assertEquals("ACME", output.getString("custName").trim())
        assertEquals(-12.5, output.getValue("balance").toString().toDouble())
        assertEquals(-7, output.getValue("score").toString().toInt())
        assertEquals(JsonObject(input).getJsonObject("dfhcommarea").getJsonArray("items"), output.getJsonArray("items"))
        assertEquals(listOf(1.5, -2.25), output.getJsonArray("deds").map { it.toString().toDouble() })
        val metadata = JsonObject(File(case, "metadata.json").readText())
        assertEquals(200, metadata.getInteger("statusCode"))
        // runBy carries the full-name claim from the token written in start.
        assertEquals("Dana Dev", metadata.getString("runBy"))
    }

    @Test
    fun `a connector named without version takes its highest version`() {
        // Loads the engine, then for each version adds a consumer at its own address and registers
        // a demo sdk entry with the plugin registry.
        val twoVersions: (Vertx) -> Unit = { vertx ->
            DtEngineLoader.load(vertx)
            for (version in listOf("1.9.0", "1.10.0")) {
                vertx.eventBus().consumer<JsonObject>("demo-sdk-address-$version") { it.reply(JsonObject()) }
                runBlocking { vertx.eventBus().requestAwait<Any>(DT_PLUGINS_REGISTRY_ADD_ADDRESS, SdkRegistryEntry("demo", "sdk", version), genericDeliveryOptions()) }
            }
        }
        val connectors = runOl(work, "connectors", prepare = twoVersions)
        // As strings 1.10.0 sorts before 1.9.0, so listing 1.9.0 first and creating with 1.10.0
        // shows the versions are compared by number.
        assertTrue(connectors.indexOf("1.9.0") < connectors.indexOf("1.10.0"), connectors)
        assertTrue(runOl(work, "create", "module", "--connector", "demo", "--name", "demo", prepare = twoVersions).contains("Module demo created"))
        assertEquals("1.10.0", JsonObject(File(work, "demo/module.json").readText()).getString("connectorVersion"))
    }

    @Test
    fun `as400 module reaches jt400 and reports the missing host`() {
        val created = ol(work, "create", "module", "--connector", "as400-cobol", "--name", "as")
        assertTrue(created.contains("Module as created"), created)
        val module = File(work, "as")
        assertTrue(ol(module, "add", "-a", "../src").contains("custpgm"))
        val area = JsonObject(File(module, "operations/custpgm/custpgm-operation.json").readText())
            .getJsonObject("inputEntityDefinition").getJsonObject("fieldDefinitions").getJsonObject("dfhcommarea").getJsonObject("fields")
        val itemQty = area.getJsonObject("items").getJsonObject("element").getJsonObject("fields").getJsonObject("itemQty")
        // Jt400 types give lengths in digits or characters: PIC S9(5)V99 becomes Packed 7 where
        // the CICS module recorded 4 bytes, and COMP S9(4) becomes Int2 of 2.
        assertEquals(listOf("Zoned" to 5, "Char" to 10, "Packed" to 7, "Zoned" to 3, "Int2" to 2),
            listOf(area.getJsonObject("custId"), area.getJsonObject("custName"), area.getJsonObject("balance"), area.getJsonObject("score"), itemQty)
                .map { it.getString("legacyType").substringAfter("Jt400LegacyTypes$") to it.getInteger("length") })
        val failed = ol(module, "test-connection", "--host", "127.0.0.1", "--user", "dev", "--password", "x")
        assertTrue(failed.contains("Test connection to as400-cobol failed"), failed)
        // An unknown connector still prints a message but must leave no module folder behind.
        assertTrue(ol(work, "create", "module", "--connector", "nosuch", "--name", "x").isNotEmpty())
        assertTrue(!File(work, "x").exists())
    }

    @Test
    fun `add skips a folder named like a copybook`() {
        File(work, "src").copyRecursively(File(work, "src2"))
        // A directory named old.cpy sits beside the copied sources; add must pass over it rather
        // than read it as a copybook.
        File(work, "src2/old.cpy").mkdirs()
        assertTrue(ol(work, "create", "module", "--connector", "cics-cobol", "--name", "dirs").contains("Module dirs created"))
        val added = ol(File(work, "dirs"), "add", "-a", "../src2")
        assertTrue(added.contains("Add result is saved to folder: custpgm"), added)
    }

    @Test
    fun `a builder's result holds its own parse's fields and classes, each class once`() {
        // Parses free-format text with tree building on, writing it to b.cpy first because the
        // parser is given a file.
        val parse = { text: String ->
            CobolParser().apply { isBuildTrees = true; format = SourceFormat.FREE }.parse(write(File(work, "b.cpy"), text))
        }
        val builder = KoopaEntityDefinitionBuilder(BackendSolution.MF_RPC)
        // The same builder is reused: the first parse gives classes A and B once each, and the
        // second gives only field c, with nothing carried over from the first.
        val first = builder.buildEntityDefinition("p", "E", parse("01 A.\n05 X PIC X.\n01 B.\n05 Y PIC X."), true)
        assertEquals(listOf("A", "B"), first.rpcClassDefinitions.map { it.name })
        assertEquals(listOf("c"), builder.buildEntityDefinition("p", "E", parse("01 C PIC X."), true).rpcFieldDefinition.keys.toList())
    }

    @Test
    fun `a too long line loses its inner blank runs, not its indent`() {
        // The line is 74 characters, past the fixed-format limit of column 72. Collapsing the
        // two-blank and three-blank runs saves 3, giving 71; the seven-blank indent stays and a
        // line separator is appended.
        val line = "       05 CUSTOMER-NAMES  PIC X(27)   VALUE 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0'."
        assertEquals("       05 CUSTOMER-NAMES PIC X(27) VALUE 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0'." + System.lineSeparator(),
            CobolParserUtils.preProcessLine(line))
    }
}
