/*
 * Command named push with an empty run, serving to group subcommands.
 */
package io.openlegacy.cli.commands.impl

import com.github.ajalt.clikt.core.NoRunCliktCommand

class PushCommand : NoRunCliktCommand(help = "push metadata to hub", name = "push")
