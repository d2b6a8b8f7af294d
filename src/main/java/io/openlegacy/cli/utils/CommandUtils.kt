/*
 * Helpers for the CLI's module commands: they find, read and check module.json, write the module
 * context and the operation folder tree, ask a connector for its connection properties over the
 * Vert.x event bus, load test-case data from disk, and set how much gets logged.
 * loadModuleMetadata looks for module.json in the execution folder and up to two parents, then
 * passes the relative path to getConfig, which parses the file and runs validateModuleMetadata
 * before returning. The file writers are suspending Vert.x calls and need a coroutine, while
 * getConnectionProperties blocks its caller with runBlocking. Failures surface as
 * CommandExecutionException, IllegalArgumentException or clikt UsageError.
 */
package io.openlegacy.cli.utils

import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.joran.JoranConfigurator
import ch.qos.logback.core.joran.spi.JoranException

import com.github.ajalt.clikt.core.UsageError

import io.ol.core.rpc.project.TestCaseMetadata
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.model.test.TestMetadata
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.ol.dt.core.util.RegistryAddressUtils
import io.openlegacy.cli.const_.CLIConstants.MODULE_CONTEXT_FILE
import io.openlegacy.cli.const_.CLIConstants.OPTIONS_FILE
import io.openlegacy.cli.exceptions.CommandExecutionException
import io.openlegacy.cli.extensions.encodePrettilyLn
import io.openlegacy.cli.models.ConnectorProperties
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.vertx.core.Vertx
import io.vertx.core.buffer.Buffer
import io.vertx.core.eventbus.DeliveryOptions
import io.vertx.core.file.FileSystem
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import io.vertx.kotlin.core.file.existsAwait
import io.vertx.kotlin.core.file.mkdirAwait
import io.vertx.kotlin.core.file.readDirAwait
import io.vertx.kotlin.core.file.writeFileAwait

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Paths

import kotlinx.coroutines.runBlocking

import mu.KotlinLogging

import org.obnelor.core.utils.StringUtil
import org.slf4j.LoggerFactory

private val log = KotlinLogging.logger {}

/**
 * configFilePath is resolved against executionPath, so "../module.json" with "/a/b" reads
 * "/a/b/../module.json". A missing file gives a CommandExecutionException, and parse errors from
 * Json.decodeValue propagate unchanged.
 */
fun getConfig(configFilePath: String, executionPath: String): ModuleConfigFileDescriptor {
  log.info { "Reading module.json file" }
  val configFile = Paths.get(executionPath, configFilePath).toFile()

  if (!configFile.exists()) {
    throw CommandExecutionException(
      """
      Config file does not exist in provided path: $configFilePath
      Please create module before running add and push commands.
      Example `ol create-module --connector cics-cobol:1.0.1 --name foo`
    """.trimIndent()
    )
  }
  val config: ModuleConfigFileDescriptor =
    Json.decodeValue(configFile.readText(), ModuleConfigFileDescriptor::class.java)

  // Only a descriptor that passes validation is returned.
  validateModuleMetadata(config)
  return config
}

/**
 * Builds moduleDir/operations/<name>/<name>-operation.json plus test_data/case-N/ folders holding
 * each test's input, output and metadata files, named by the filenames the test carries. File
 * writes suspend, but the folders are made synchronously with java.io.File.
 */
suspend fun createModuleOperations(
  operationDefinitionDescriptors: List<OperationDefinitionDescriptor>,
  moduleDirPath: String,
  vertx: Vertx
): List<String> {
  log.info { "Creating module folder structure" }
  val fs = vertx.fileSystem()
  val operationsDirPath = Paths.get(moduleDirPath, "operations").toFile()
  // File.mkdir creates no missing parents, so moduleDirPath must already exist. An existing folder
  // is reused without error.
  operationsDirPath.mkdir()
  operationDefinitionDescriptors.forEach {
    val operationDefinition = it.operationDefinition
    val operationDefName = StringUtil.toKebabCase(operationDefinition.name)
    val operationDefDirPath = Paths.get(operationsDirPath.toString(), operationDefName).toFile()
    operationDefDirPath.mkdir()
    // The stored definition gets the same kebab-cased name as its folder and file prefix, so the
    // JSON content matches its location.
    val validOperationDefinition = operationDefinition.copy(name = StringUtil.toKebabCase(operationDefinition.name))
    val operationDefPath = Paths.get(operationDefDirPath.toString(), "$operationDefName-operation.json").toString()
    fs.writeFileAwait(operationDefPath, Buffer.buffer(JsonObject.mapFrom(validOperationDefinition).encodePrettilyLn()))
    //create test data dir
    val testDataDirPath = Paths.get(operationDefDirPath.toString(), "test_data").toFile()
    testDataDirPath.mkdir()
    //create case-xx in each test
    it.tests.forEachIndexed { index, testMetadata ->
      val testCaseDirPath = Paths.get(testDataDirPath.toString(), "case-${index + 1}").toFile()
      testCaseDirPath.mkdir()
      val inPath = Paths.get(testCaseDirPath.toString(), testMetadata.input.filename).toString()
      fs.writeFileAwait(inPath, Buffer.buffer(testMetadata.input.content.encodePrettilyLn()))
      val outPath = Paths.get(testCaseDirPath.toString(), testMetadata.output.filename).toString()
      fs.writeFileAwait(outPath, Buffer.buffer(testMetadata.output.content.encodePrettilyLn()))
      val testMetadataPath = Paths.get(testCaseDirPath.toString(), testMetadata.metadata.filename).toString()
      fs.writeFileAwait(testMetadataPath, Buffer.buffer(testMetadata.metadata.content.encodePrettilyLn()))
    }
  }
  // Names come back in input order, and duplicates are kept.
  return operationDefinitionDescriptors.map { StringUtil.toKebabCase(it.operationDefinition.name) }
}

/**
 * Each of the three fields must be non-null and non-empty. They are checked in order, and the
 * first failing one throws, with a message that says "null" even when the value is empty.
 */
fun validateModuleMetadata(moduleConfigFileDescriptor: ModuleConfigFileDescriptor) {
  log.info { "Validate module.json file" }
  if (moduleConfigFileDescriptor.moduleName.isNullOrEmpty()) {
    throw IllegalArgumentException("moduleName provided via module.json cannot be null")
  }
  if (moduleConfigFileDescriptor.connectorName.isNullOrEmpty()) {
    throw IllegalArgumentException("connectorName provided via module.json cannot be null")
  }
  if (moduleConfigFileDescriptor.connectorVersion.isNullOrEmpty()) {
    throw IllegalArgumentException("connectorVersion provided via module.json cannot be null")
  }
}

suspend fun createModuleContext(
  executionPath: String,
  moduleName: String,
  moduleConfigFileDescriptor: ModuleConfigFileDescriptor,
  fileSystem: FileSystem
) {
  log.info { "Creating module context directory" }
  // mkdirAwait makes only this one level, so executionPath must exist.
  val directoryPath = Paths.get(executionPath, moduleName).toString()
  if (!fileSystem.existsAwait(directoryPath)) {
    fileSystem.mkdirAwait(directoryPath)
  }
  log.info { "Creating module.json file" }
  val moduleJsonPath = Paths.get(executionPath, moduleName, MODULE_CONTEXT_FILE).toString()
  val moduleJsonBuffer = Buffer.buffer(JsonObject.mapFrom(moduleConfigFileDescriptor)
    .encodePrettilyLn())
  fileSystem.writeFileAwait(moduleJsonPath, moduleJsonBuffer)
}

/**
 * Passes when the folder is absent or has no entries, and fails if it holds any entry. moduleName
 * appears only in the message.
 */
suspend fun validateModuleDirectory(fs: FileSystem, moduleDirPath: String, moduleName: String) {
  if (fs.existsAwait(moduleDirPath).not()) {
    return
  }
  val files: List<String> = fs.readDirAwait(moduleDirPath)
  return if (files.isNotEmpty()) {
    throw CommandExecutionException("Destination path '$moduleName' already exists and is not an empty directory.")
  } else {
    return
  }
}

fun getConnectionProperties(vertx: Vertx, connectorName: String, connectorVersion: String): JsonObject {
  // An empty connector name skips the event-bus call and gives an empty object.
  if (connectorName.isEmpty()) {
    return JsonObject()
  }
  // Blocks the calling thread until the connector replies. A failed request is thrown from
  // requestAwait.
  return runBlocking {
    // The address is built from the connector name, the "sdk-address" suffix and the version. The
    // action header tells the connector which request this is, and the body is empty.
    val connectorAddress = RegistryAddressUtils.buildAddress(connectorName, "sdk-address", connectorVersion)
    vertx.eventBus().requestAwait<JsonObject>(
      connectorAddress, JsonObject(),
      DeliveryOptions().addHeader("action", SdkPlugin.Actions.GET_CONNECTION_PROPERTIES.name)
    ).body()
  }
}

fun loadModuleMetadata(
  args: Array<String>,
  commandName: String,
  executionPath: String
): ModuleConfigFileDescriptor {
  // The search runs only when any argument equals commandName. Otherwise a default, unvalidated
  // descriptor is returned. Example: running from module/operations/foo finds ../../module.json.
  return if (args.contains(commandName)) {
    // The execution folder is checked first, then its parent, then its grandparent.
    if (Files.exists(Paths.get(executionPath, "module.json"))) {
      getConfig("./module.json", executionPath)
    } else if (Files.exists(Paths.get(executionPath, "../", "module.json"))) {
      getConfig("../module.json", executionPath)
    } else if (Files.exists(Paths.get(executionPath, "../../", "module.json"))) {
      getConfig("../../module.json", executionPath)
    } else {
      throw UsageError(
        """This command can run only from a module folder
          |Please move to a module folder or create a new module""".trimMargin()
      )
    }
  } else {
    ModuleConfigFileDescriptor()
  }
}

fun loadOptions(args: Array<String>, commandName: String, path: String): JsonObject {
  return if (args.contains(commandName)) {
    // Only the given folder is checked, with no parent search. Invalid JSON makes the JsonObject
    // constructor throw.
    val hiddenOptionPath = Paths.get(path, OPTIONS_FILE)
    if (Files.exists(hiddenOptionPath)) {
      JsonObject(hiddenOptionPath.toFile().readText())
    } else {
      throw UsageError(
        "|Add operation can run only from a module context.\n|Please move to a module folder or create a new module."
      )
    }
  } else {
    JsonObject()
  }
}

/**
 * Every folder must hold in.json, out.json and metadata.json. The LinkedHashSet keeps folder order
 * and drops entries that TestCaseMetadata's equals treats as equal.
 */
fun mapToTestCasesData(testCasesDirs: List<File>): Set<TestCaseMetadata> {
  return testCasesDirs.mapTo(LinkedHashSet()) { testCaseDir ->
    try {
      val inJson = JsonObject(Paths.get(testCaseDir.absolutePath, "in.json").toFile().readText())
      val outJson = JsonObject(Paths.get(testCaseDir.absolutePath, "out.json").toFile().readText())
      val metadataJson = JsonObject(
        Paths.get(testCaseDir.absolutePath, "metadata.json").toFile().readText()
      ).mapTo(TestMetadata::class.java)
      TestCaseMetadata(
        inJson.map, outJson.map,
        metadataJson.statusCode, metadataJson.message,
        metadataJson.lastRun, metadataJson.runBy
      )
    } catch (e: Exception) {
      // Any read, parse or mapping error in one folder aborts the whole load. The folder path and
      // the original message are kept.
      throw CommandExecutionException(
        """
          |Please validate the below files exist in the path: $testCaseDir :
          |in.json, out.json, metadata.json
          |The exception:
          |${e.message}
        """.trimIndent()
      )
    }
  }
}

fun mergeConnectionProperties(
  connectorProperties: ConnectorProperties,
  moduleConfig: ModuleConfigFileDescriptor
): Map<String, Any> {
  // Map plus lets the right side win on a shared key. With module {host: a, port: 1} and connector
  // {host: b}, the result is {host: b, port: 1}.
  return (moduleConfig.connectionProperties + connectorProperties.connectionProperties)
    .mapValues { it.value }
}

fun verboseMode(verbose: Boolean) {
  if (verbose) {
    // assume SLF4J is bound to logback in the current environment
    val context = LoggerFactory.getILoggerFactory() as LoggerContext
    try {
      val configurator = JoranConfigurator();
      configurator.context = context;
      // reset clears the current appenders and levels, so the verbose file replaces the old setup
      // instead of being added to it.
      context.reset();
      // The anonymous object supplies a Class for resource lookup inside a top-level function. The
      // leading slash resolves from the classpath root.
      configurator.doConfigure(object {}.javaClass.getResourceAsStream("/logback-verbose.xml"));
    } catch (je: JoranException) {
    }
  } else {
    val discardedErrorOutput = ByteArrayOutputStream()
    // Standard error is sent to an in-memory buffer that is never read, which hides stderr output
    // for the rest of the process.
    System.setErr(PrintStream(discardedErrorOutput))
  }
}
