/*
 * Fetches the hub's project list and prints it as a three-column text table. invoke sends an empty
 * JSON request with the PROJECTS_LIST action, stops the spinner once the response arrives, decodes
 * the body into GetProjectsResponse and echoes one row per project.
 */
package io.openlegacy.cli.commands.impl.hub

import de.vandermeer.asciitable.AsciiTable
import io.openlegacy.cli.commands.HubCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.project.GetProjectsResponse
import io.openlegacy.cli.service.SdkHubService
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject

class ProjectsCommand(private val cmdContext: CmdContext) : HubCommand(
        cmdContext,
        "get a list of available projects in the hub",
        name = "projects",
) {
    override suspend fun invoke() {
        startSpinner()
        val response = sendSdkHubRequest(JsonObject(), SdkHubService.Actions.PROJECTS_LIST)
        // The spinner stops as soon as the response arrives, before the body is decoded.
        stopSpinner(true)

        // The JsonObject body is re-serialised to text and mapped onto GetProjectsResponse.
        val projects = Json.decodeValue(response.body().toString(), GetProjectsResponse::class.java)
        val asciiTable = AsciiTable()
        asciiTable.addRule();
        asciiTable.addRow("project id", "project name", "description");
        asciiTable.addRule()
        // An empty list adds a row with empty cells in place of project rows.
        if (projects.projects.isEmpty()) {
            asciiTable.addRow("", "", "")
            asciiTable.addRule()
        } else {
            for (project in projects.projects) {
                // Cell order matches the header: id, then name, then description.
                asciiTable.addRow(project.id, project.name, project.description)
                asciiTable.addRule()
            }
        }
        // Rendered 150 characters wide, like the modules table.
        echo(asciiTable.render(150))

    }

}
