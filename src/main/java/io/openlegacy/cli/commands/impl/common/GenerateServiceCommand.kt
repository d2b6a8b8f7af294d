/*
 * Generates a service project from a hub project. It pulls the named project's metadata through
 * the SDK hub, then checks that the requested solution name matches the one built-in Spring
 * Boot/Java/REST/Maven solution. It then asks a generator on the Vert.x event bus for the project
 * files and writes them into a folder named after the project under the execution path. Each step
 * is awaited in sequence, with a spinner shown during the hub pull and during generation.
 */
package io.openlegacy.cli.commands.impl.common

import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import io.ol.core.rpc.project.ProjectMetadata
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.model.BuildTool
import io.ol.dt.core.model.Endpoint
import io.ol.dt.core.model.Framework
import io.ol.dt.core.model.Language
import io.ol.dt.core.model.ProjectFiles
import io.ol.dt.core.model.Solution
import io.ol.dt.core.model.toAddress
import io.ol.dt.core.model.toName
import io.ol.dt.core.plugin.project.model.CreateProjectRequest
import io.openlegacy.cli.commands.EngineAndHubCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.SdkHubService
import io.vertx.core.buffer.Buffer
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import io.vertx.kotlin.core.file.mkdirsAwait
import io.vertx.kotlin.core.file.writeFileAwait
import java.io.File
import java.nio.file.Paths

class GenerateServiceCommand(
    private val cmdContext: CmdContext
) :
    EngineAndHubCommand(
        cmdContext, "generate code base on selected project and solution",
        name = "generate-service",
    ) {

    /**
     * Both options are required, so Clikt rejects the command before invoke runs if either is
     * missing.
     */
    private val projectName by option("--project", help = "project name").required()
    private val solutionName by option("--solution", help = "the required solution name").required()

    override suspend fun invoke() {
        echo("pulling project $projectName from hub")
        startSpinner()
        // The hub reply body is a JSON object, which is re-encoded to a buffer so it can be
        // decoded into ProjectMetadata.
        val pulledProject = sendSdkHubRequest(
            JsonObject().put("projectName", projectName), SdkHubService.Actions.PULL_PROJECT
        ).body()
        stopSpinner(true)
        val projectMetadata = Json.decodeValue(pulledProject.toBuffer(), ProjectMetadata::class.java)

        // only the Spring Boot / Java / REST / Maven solution is supported
        val selectedSolution = Solution(
            framework = Framework.SPRINGBOOT,
            language = Language.JAVA,
            endpoint = Endpoint.REST,
            buildTool = BuildTool.MAVEN
        )
        // Solution names are compared as exact strings against the fixed solution's derived name,
        // and any other name falls through to the error branch.
        if (solutionName == selectedSolution.toName()) {
            echo("generating project")
            startSpinner()
            // The generator address is derived from the solution, so only a consumer registered
            // for this solution receives the request.
            val ebCreateProjectResponse = cmdContext.vertx.eventBus().requestAwait<ProjectFiles>(
                selectedSolution.toAddress("1.3.0"),
                CreateProjectRequest(projectMetadata, "com.openlegacy"),
                genericDeliveryOptions()
            )
            val projectFiles = ebCreateProjectResponse.body()
            // The project root is created up front, so the folder exists even when the generator
            // returns no files.
            cmdContext.vertx.fileSystem().mkdirsAwait(Paths.get(cmdContext.executionPath, projectName).toString())
            projectFiles.files.forEach {
                val targetPath = Paths.get(cmdContext.executionPath, projectName, it.path)
                // Parents are created per file. For example, a file path "src/App.java" gives the
                // target executionPath/project/src/App.java and the directory
                // executionPath/project/src.
                cmdContext.vertx.fileSystem().mkdirsAwait(targetPath.toString().substringBeforeLast(File.separator))
                val fileContent = Buffer.buffer(it.data)
                cmdContext.vertx.fileSystem().writeFileAwait(targetPath.toString(), fileContent)
            }
            stopSpinner(true)
            echo("generated $projectName project successfully")
        } else {
            // trimMargin strips everything up to each "|", leaving a two-line message.
            throw IllegalArgumentException(
                """
        |Solution $solutionName unavailable.
        |please see the available solutions using the solutions command."""
                    .trimMargin()
            )
        }
    }
}
