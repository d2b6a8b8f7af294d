/*
 * Checks CommandDispatcher's parsing outcomes, which surface as Clikt exceptions rather than
 * printed text. --version raises PrintMessage carrying the version line, and no arguments or
 * --help raise PrintHelpMessage whose formatted help lists the subcommands. An unknown option
 * raises NoSuchOption with status code 1. One Vert.x and context serve every test and are closed
 * after all of them.
 */
package io.openlegacy.cli.core

import com.github.ajalt.clikt.core.NoSuchOption
import com.github.ajalt.clikt.core.PrintHelpMessage
import com.github.ajalt.clikt.core.PrintMessage
import io.openlegacy.cli.models.CmdContext
import io.vertx.core.Vertx
import kotlinx.coroutines.GlobalScope
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import java.nio.file.Files

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CommandDispatcherTest {
    private val vertx = Vertx.vertx()
    private val context = CmdContext(vertx, GlobalScope, Files.createTempDirectory("ol-cli").toString())

    @AfterAll
    fun close() {
        vertx.close()
    }

    @Test
    fun `version and help`() {
        val version = assertThrows<PrintMessage> { CommandDispatcher.dispatch(arrayOf("--version"), context) }
        assertEquals("OL-HUB CLI version 1.2.0", version.message)

        // An empty argument array is expected to show top-level help rather than run any command.
        val help = assertThrows<PrintHelpMessage> { CommandDispatcher.dispatch(arrayOf(), context) }
        assertTrue(help.command.getFormattedHelp().contains("clone-module"))
        val createHelp = assertThrows<PrintHelpMessage> { CommandDispatcher.dispatch(arrayOf("create", "--help"), context) }
        assertTrue(createHelp.command.getFormattedHelp().contains("module"))

        val wrong = assertThrows<NoSuchOption> { CommandDispatcher.dispatch(arrayOf("--wrong"), context) }
        assertEquals(1, wrong.statusCode)
    }
}
