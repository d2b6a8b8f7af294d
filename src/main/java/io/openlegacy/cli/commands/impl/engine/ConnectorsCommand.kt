/*
 * Lists connectors as an 80-column text table. It asks the plugin registry for all plugins over
 * the Vert.x event bus, keeps the sdk entries sorted by version, and echoes one name/version row
 * per entry.
 */
package io.openlegacy.cli.commands.impl.engine

import de.vandermeer.asciitable.AsciiTable
import io.ol.dt.core.plugin.registry.DtPluginRegistry
import io.openlegacy.cli.commands.EngineCommand
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.utils.ConnectorUtils
import io.vertx.core.eventbus.Message
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.eventbus.requestAwait
import mu.KotlinLogging

class ConnectorsCommand(private val cmdContext: CmdContext) : EngineCommand(cmdContext, help = "get connectors list", name = "connectors") {
    override suspend fun invoke() {
        val vertx = cmdContext.vertx

        log.debug { "Getting registered plugins" }
        // Suspends until the registry replies; a failed or timed-out request throws out of invoke
        // and no table is printed.
        val dtPluginRegistryReply: Message<DtPluginRegistry> =
            vertx.eventBus().requestAwait("ol-dt-plugins-registry-get-all-address", JsonObject())

        val dtPluginRegistry = dtPluginRegistryReply.body()

        val asciiTable = AsciiTable()
        asciiTable.addRule()
        asciiTable.addRow("connector name", "connector version")
        asciiTable.addRule()

        // Only "sdk" plugins count as connectors, in version order.
        val registryEntries = dtPluginRegistry.entries.values.filter {
            it.type == "sdk"
        }.sortedBy { ConnectorUtils.versionOrder(it.version) }
        // With no sdk entries, one blank row is added, so the header is still followed by a body
        // row and a closing rule.
        if (registryEntries.isEmpty()) {
            asciiTable.addRow("", "")
            asciiTable.addRule()
        } else {
            registryEntries.forEach {
                asciiTable.addRow(it.name, it.version)
                asciiTable.addRule()
            }
        }

        // Renders the table at a total width of 80 characters.
        echo(asciiTable.render(80))
    }

    companion object {
        private val log = KotlinLogging.logger { }
    }
}
