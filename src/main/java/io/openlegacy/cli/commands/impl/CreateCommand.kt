/*
 * Command named create with an empty run, serving to group subcommands.
 */
package io.openlegacy.cli.commands.impl

import com.github.ajalt.clikt.core.NoRunCliktCommand

class CreateCommand : NoRunCliktCommand(help = "create metadata", name = "create")
