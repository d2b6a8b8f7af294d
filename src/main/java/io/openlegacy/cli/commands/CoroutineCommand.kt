package io.openlegacy.cli.commands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option

import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.spinner.ConsoleSpinner
import io.openlegacy.cli.utils.verboseMode

import kotlinx.coroutines.runBlocking

/**
 * Base for commands whose body is a suspend function, with an optional console spinner shared by
 * subclasses.
 */
abstract class CoroutineCommand(
    private val cmdContext: CmdContext,
    help: String = "",
    epilog: String = "",
    name: String? = null,
    invokeWithoutSubcmd: Boolean = false,
    helpOnEmptyArgs: Boolean = false,
    cmdHelpTags: Map<String, String> = emptyMap(),
    cmdAutoCompleteEnvvar: String? = "",
    open val useSpinner: Boolean
) :
    CliktCommand(
        help,
        epilog,
        name,
        invokeWithoutSubcmd,
        helpOnEmptyArgs,
        cmdHelpTags,
        cmdAutoCompleteEnvvar
    ) {

    val verbose: Boolean by option("--verbose", help = "Enables verbose mode").flag()

    abstract suspend fun invoke()

    override fun run() {
        // Bridges Clikt's blocking run() to the suspend invoke(); verbose mode is applied first so
        // it covers all of invoke().
        runBlocking {
            verboseMode(verbose)
            invoke()
        }
    }

    /**
     * Frames are echoed without a trailing newline.
     */
    private val spinner = ConsoleSpinner { echo(it, false) }

    fun startSpinner() {
        // When useSpinner is false, start and stop do nothing.
        takeIf { useSpinner }?.let { spinner.startSpinner() }
    }

    fun stopSpinner(completed: Boolean) {
        takeIf { useSpinner }?.let { spinner.stopSpinner(completed) }
    }

}
