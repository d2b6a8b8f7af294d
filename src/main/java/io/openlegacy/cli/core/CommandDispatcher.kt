/*
 * Builds the Clikt command tree and runs it on the command-line arguments, after adapting those
 * arguments to the current module. dispatch looks for module.json in the execution path. If it is
 * there, preProcess reads the module's connector name from it and, for connector commands, inserts
 * that name as an option right after the subcommand name. Every subcommand receives the resulting
 * CmdContext copy carrying the connector name. Some subcommands also receive the original args,
 * without the injected option.
 */
package io.openlegacy.cli.core

import com.github.ajalt.clikt.core.subcommands
import io.openlegacy.cli.commands.impl.CreateCommand
import io.openlegacy.cli.commands.impl.CreateModuleCommand
import io.openlegacy.cli.commands.impl.OL
import io.openlegacy.cli.commands.impl.PushCommand
import io.openlegacy.cli.commands.impl.auth.LoginCommand
import io.openlegacy.cli.commands.impl.auth.LogoutCommand
import io.openlegacy.cli.commands.impl.common.GenerateServiceCommand
import io.openlegacy.cli.commands.impl.engine.AddCommand
import io.openlegacy.cli.commands.impl.engine.ConnectorsCommand
import io.openlegacy.cli.commands.impl.engine.TestConnectionCommand
import io.openlegacy.cli.commands.impl.engine.TestOperationsCommand
import io.openlegacy.cli.commands.impl.hub.CloneModuleCommand
import io.openlegacy.cli.commands.impl.hub.ModulesCommand
import io.openlegacy.cli.commands.impl.hub.ProjectsCommand
import io.openlegacy.cli.commands.impl.hub.PushModuleCommand
import io.openlegacy.cli.commands.impl.hub.PushOperationCommand
import io.openlegacy.cli.commands.impl.hub.SolutionsCommand
import io.openlegacy.cli.const_.CLIConstants.MODULE_CONTEXT_FILE
import io.openlegacy.cli.models.CmdContext
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.core.json.get
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

object CommandDispatcher {

    fun dispatch(args: Array<String>, cmdContext: CmdContext) {
        val moduleConfigJsonPath = Paths.get(cmdContext.executionPath, MODULE_CONTEXT_FILE)
        val preProcessResult = preProcess(moduleConfigJsonPath, args, cmdContext)
        // Parsing runs on preProcessResult.args, so a connector command sees the injected
        // --<connector> option. The whole tree is built anew on each dispatch.
        OL().subcommands(
                AddCommand(preProcessResult.cmdContext, args),
                CloneModuleCommand(preProcessResult.cmdContext),
                ConnectorsCommand(preProcessResult.cmdContext),
                CreateCommand().subcommands(
                        CreateModuleCommand(preProcessResult.cmdContext)),
                GenerateServiceCommand(preProcessResult.cmdContext),
                LoginCommand(preProcessResult.cmdContext),
                LogoutCommand(preProcessResult.cmdContext),
                ModulesCommand(preProcessResult.cmdContext),
                ProjectsCommand(preProcessResult.cmdContext),
                PushCommand().subcommands(
                        PushModuleCommand(preProcessResult.cmdContext),
                        PushOperationCommand(preProcessResult.cmdContext, args)),
                SolutionsCommand(preProcessResult.cmdContext),
                TestConnectionCommand(preProcessResult.cmdContext, args),
                TestOperationsCommand(preProcessResult.cmdContext, args)
            ).parse(preProcessResult.args)
        }

    /**
     * Without module.json, the args and context pass through unchanged. With it, the context
     * always takes the file's connector name, which may be null, but args change only for
     * connector commands. Invalid JSON in the file makes the JsonObject constructor throw.
     */
    private fun preProcess(configJsonPath: Path, args: Array<String>, cmdContext: CmdContext): CommandPreProcessResult {
        if (Files.exists(configJsonPath)) {
            val config = JsonObject(configJsonPath.toFile().readText())
            var connectorName: String? = config.get<String>(Constants.CONNECTOR_NAME_KEY)
            // A literal "null" string in the file counts as no connector.
            connectorName = if (connectorName == "null") null else connectorName

            // connector commands get the module's connector injected as the first option
            return if (args.isNotEmpty() && isConnectorCommand(args) && connectorName != null) {
                // With connector "sap", ["add", "x", "y"] becomes ["add", "--sap", "x", "y"], and
                // ["fetch"] becomes ["fetch", "--sap"].
                val newArgs = if (args.size == 1) arrayOf(args[0], "--$connectorName")
                else arrayOf(args[0], "--$connectorName", *args.copyOfRange(1, args.size))
                CommandPreProcessResult(newArgs, cmdContext.copy(connectorName = connectorName))
            } else {
                CommandPreProcessResult(args, cmdContext.copy(connectorName = connectorName))
            }
        }
        return CommandPreProcessResult(args, cmdContext)
    }

    /**
     * Only args[0] is checked, so an option written before the subcommand name prevents injection.
     * The caller has already ensured args is non-empty.
     */
    private fun isConnectorCommand(args: Array<String>): Boolean {
        return args[0] == "add" || args[0] == "fetch" || args[0] == "test-connection"
    }
}
