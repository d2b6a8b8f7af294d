/*
 * Root command named ol whose own run does nothing. Its help formatter drops subcommands tagged
 * with CoroutineCommand.HIDDEN_TAG from the help listing. An eager version option prints the CLI
 * version and ends parsing by throwing PrintMessage, which Clikt shows as plain output rather than
 * an error.
 */
package io.openlegacy.cli.commands.impl

import com.github.ajalt.clikt.core.NoRunCliktCommand
import com.github.ajalt.clikt.core.PrintMessage
import com.github.ajalt.clikt.core.context
import com.github.ajalt.clikt.output.CliktHelpFormatter
import com.github.ajalt.clikt.output.HelpFormatter.ParameterHelp
import com.github.ajalt.clikt.parameters.options.EagerOption
import io.openlegacy.cli.commands.CoroutineCommand
import io.openlegacy.cli.const_.CLIConstants

class OL : NoRunCliktCommand(
    help = "With OL-HUB CLI, you can easily create metadata Modules and Entities from your legacy assets, store them in the OL-HUB and generate Services",
    name = "ol"
) {
    init {
        context {
            helpFormatter = object : CliktHelpFormatter() {
                override fun formatHelp(prolog: String, epilog: String, parameters: List<ParameterHelp>, programName: String) =
                    super.formatHelp(prolog, epilog, parameters.filterNot {
                        // Only subcommand entries are filtered; options or arguments carrying that
                        // tag still appear in help.
                        it is ParameterHelp.Subcommand && CoroutineCommand.HIDDEN_TAG in it.tags
                    }, programName)
            }
        }
        registerOption(EagerOption("-v", "-version", "--version", help = "displays the openlegacy cli version") {
            throw PrintMessage("OL-HUB CLI version ${CLIConstants.CLI_VERSION}")
        })
    }

}
