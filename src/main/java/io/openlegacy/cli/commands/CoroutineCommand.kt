/*
 * Lets a Clikt command write its body as a suspend function: run blocks the calling thread on a
 * coroutine, applies the --verbose flag, then awaits invoke. A console spinner prints through echo
 * without a trailing newline, and it is started or stopped only when useSpinner is true.
 */
package io.openlegacy.cli.commands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option

import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.spinner.ConsoleSpinner
import io.openlegacy.cli.utils.verboseMode

import kotlinx.coroutines.runBlocking

abstract class CoroutineCommand(
    private val cmdContext: CmdContext,
    help: String = "",
    epilog: String = "",
    name: String? = null,
    invokeWithoutSubcmd: Boolean = false,
    helpOnEmptyArgs: Boolean = false,
    cmdHelpTags: Map<String, String> = emptyMap(),
    cmdAutoCompleteEnvvar: String? = "",
    open val useSpinner: Boolean,
    hidden: Boolean = false
) :
    CliktCommand(
        help,
        epilog,
        name,
        invokeWithoutSubcmd,
        helpOnEmptyArgs,
        // A hidden command carries the HIDDEN_TAG help tag, and OL's help formatter leaves it out.
        if (hidden) cmdHelpTags + (HIDDEN_TAG to "") else cmdHelpTags,
        cmdAutoCompleteEnvvar
    ) {

    companion object {
        const val HIDDEN_TAG = "hidden"
    }

    /**
     * Clikt fills this in only while parsing arguments, so it is read inside run rather than at
     * construction.
     */
    val verbose: Boolean by option("--verbose", help = "Enables verbose mode").flag()

    abstract suspend fun invoke()

    /**
     * runBlocking keeps run from returning until invoke and everything it suspends on have
     * finished.
     */
    override fun run() {
        runBlocking {
            verboseMode(verbose)
            invoke()
        }
    }

    private val spinner = ConsoleSpinner { echo(it, false) }

    fun startSpinner() {
        // takeIf yields null when useSpinner is false, so the spinner call is skipped; stopSpinner
        // follows the same rule.
        takeIf { useSpinner }?.let { spinner.startSpinner() }
    }

    fun stopSpinner(completed: Boolean) {
        takeIf { useSpinner }?.let { spinner.stopSpinner(completed) }
    }

}
