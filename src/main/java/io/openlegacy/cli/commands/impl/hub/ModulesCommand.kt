/*
 * Fetches the module list from the SDK hub and prints it as a text table. invoke starts the
 * spinner, sends an empty JSON request with the MODULES_LIST action through sendSdkHubRequest,
 * decodes the body into GetModulesResponse, stops the spinner, logs the decoded response and then
 * echoes one table row per module under a header row.
 */
package io.openlegacy.cli.commands.impl.hub

import de.vandermeer.asciitable.AsciiTable
import io.openlegacy.cli.commands.HubCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.models.module.GetModulesResponse
import io.openlegacy.cli.service.SdkHubService
import io.vertx.core.json.Json
import io.vertx.core.json.JsonObject
import mu.KotlinLogging

class ModulesCommand(cmdContext: CmdContext) : HubCommand(cmdContext, "get modules list from SDK-Hub", name = "modules") {

    companion object {
        private val log = KotlinLogging.logger { }
    }

    override suspend fun invoke() {
        log.info { "fetch modules from OL-Hub" }
        startSpinner()
        val response = sendSdkHubRequest(JsonObject(), SdkHubService.Actions.MODULES_LIST)

        // The JsonObject body is re-serialised to text so Json.decodeValue can map it onto
        // GetModulesResponse.
        val modulesResponse =
                Json.decodeValue(response.body().toString(), GetModulesResponse::class.java)
        // The spinner is stopped only after the body has been decoded, so it stays visible through
        // both the request and the decoding.
        stopSpinner(true)
        log.info { "fetch modules response:\n" + Json.encodePrettily(modulesResponse) }

        val modules = modulesResponse.modules
        val asciiTable = AsciiTable()
        asciiTable.addRule();
        // Header row; each module row added below fills the same five columns in the same order.
        asciiTable.addRow("name", "description", "modfiedBy", "modifiedAt", "number of operations");
        asciiTable.addRule()

        //Adding rows
        for (module in modules) {
            asciiTable.addRow(module.name, module.description, module.modifiedBy, module.modifiedAt, module.numOfOperations)
            asciiTable.addRule()
        }
        // The table is rendered 150 characters wide; an empty module list prints only the header
        // row between rules.
        echo(asciiTable.render(150))

    }
}
