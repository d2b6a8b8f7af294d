/*
 * Tests one operation by reading its definition and the input JSON of test case "case-1" from the
 * module's operations folder. It sends them, with the module's connection properties, through
 * dtRequest using the TEST_OPERATIONS action. The returned metadata, stamped with the current
 * user, and the output JSON are then written back into the same case folder. Every file read or
 * write goes through executeWithFile, so a missing file surfaces as a CommandExecutionException.
 */
package io.openlegacy.cli.commands.impl.engine

import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.dt.core.model.test.TestMetadata
import io.ol.dt.core.model.test.TestOperationRequest
import io.ol.dt.core.model.test.TestOperationResponse
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.openlegacy.cli.commands.EngineCommand
import io.openlegacy.cli.exceptions.CommandExecutionException
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.ModuleConfigFileDescriptor
import io.openlegacy.cli.utils.TokenUtils
import io.openlegacy.cli.utils.loadModuleMetadata
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject

import java.io.File
import java.nio.file.Path
import java.nio.file.Paths

import mu.KotlinLogging

class TestOperationsCommand(private val cmdContext: CmdContext, args: Array<String>) : EngineCommand(cmdContext, "test operation", name = "test-operation") {

  private val operationName: String by option("--operation-name", "-o", help = "supply operation name in order to test the operation").required()
  /**
   * Loaded when the command is constructed, from the raw args rather than from parsed options.
   */
  private val moduleConfigFileDescriptor: ModuleConfigFileDescriptor = loadModuleMetadata(args, commandName, cmdContext.executionPath)


  companion object {
    private val log = KotlinLogging.logger {}
  }


  override suspend fun invoke() {
    val result = runCatching {
      // For example, execution path /mod and operation getCustomer give
      // /mod/operations/getCustomer.
      val operationPath = Paths.get(cmdContext.executionPath, "operations", operationName)
      // Both inputs are read before the spinner starts.
      val jsonIn = findJsonIn(operationPath)
      val operationDefinition = findOperationDefinition(operationPath)
      val testOperationRequest = TestOperationRequest(
        operationDefinition,
        moduleConfigFileDescriptor.connectionProperties,
        jsonIn
      )
      startSpinner()
      val response = dtRequest<TestOperationResponse>(
        cmdContext.vertx,
        moduleConfigFileDescriptor,
        SdkPlugin.Actions.TEST_OPERATIONS,
        testOperationRequest
      )
      // Metadata is written before output, so a failed metadata write leaves out.json unchanged.
      updateMetadataFile(operationPath, response.testMetadata)
      updateOutputFile(operationPath, response.jsonOutput)
    }
    if (result.isSuccess) {
      stopSpinner(true)
      echo("test operation for $operationName succeeded")
    }
    // Any failure, including a missing file, stops the spinner as failed, is logged and then
    // rethrown to the caller.
    result.exceptionOrNull()?.apply {
      stopSpinner(false)
      log.error { this }
      throw this
    }

  }

  private fun updateOutputFile(
    operationPath: Path,
    jsonOutput: JsonObject
  ) {
    // Same case folder as in.json, so each run overwrites the previous output.
    val path = Paths.get(operationPath.toString(), "test_data", "case-1", "out.json")
    executeWithFile(path) {
      it.writeText(jsonOutput.encodePrettily())
    }
  }

  private fun updateMetadataFile(
    operationPath: Path,
    metadata: TestMetadata
  ) {
    val userName = TokenUtils.extractUsernameFromToken()
    // Only runBy is replaced, with the name taken from the token.
    val updatedMetadata = metadata.copy(runBy = userName)
    val path = Paths.get(operationPath.toString(), "test_data", "case-1", "metadata.json")
    executeWithFile(path) {
      it.writeText(JsonObject.mapFrom(updatedMetadata).encodePrettily())
    }
  }

  private fun findJsonIn(operationPath: Path): JsonObject {
    val path = Paths.get(operationPath.toString(), "test_data", "case-1", "in.json")
    return executeWithFile(path) {
      JsonObject(it.readText())
    }
  }

  private fun findOperationDefinition(operationPath: Path): OperationDefinition {
    // The definition sits in the operation folder itself, e.g. getCustomer-operation.json.
    val path = Paths.get(operationPath.toString(), "$operationName-operation.json")
    return executeWithFile(path) {
      Json.decodeValue(it.readText(), OperationDefinition::class.java)
    }
  }

  // Runs the block on the file, failing with a command error when the file is missing
  private fun <T> executeWithFile(path: Path, block: (File) -> T): T {
    val file = path.toFile()
    if (!file.exists()) {
      throw CommandExecutionException(
        """
           |${file.absolutePath} file does not exist in provided path: ${cmdContext.executionPath}
           |Please fix the test operation name or run from the module context.
          """.trimMargin()
      )
    }
    // The block's result or exception passes through unchanged.
    return block(file)
  }
}
