package io.openlegacy.cli.commands.impl

import com.github.ajalt.clikt.core.NoRunCliktCommand
import com.github.ajalt.clikt.core.PrintMessage
import com.github.ajalt.clikt.parameters.options.EagerOption

class OL : NoRunCliktCommand(
    help = "With OL-HUB CLI, you can easily create metadata Modules and Entities from your legacy assets, store them in the OL-HUB and generate Services",
    name = "ol"
) {
    init {
        // An eager option is handled before normal parsing. So "ol --version" prints the version
        // without needing a subcommand or required options.
        registerOption(EagerOption("-v", "-version", "--version", help = "displays the openlegacy cli version") {
            // PrintMessage stops processing and prints this text as the command's output.
            throw PrintMessage("OL-HUB CLI version 1.2.0")
        })
    }

}
