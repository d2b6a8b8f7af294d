/*
 * Starts the command-line program: it sets default system properties, creates a Vert.x instance,
 * configures Vert.x's shared Jackson mapper, optionally loads the engine, then passes the
 * remaining arguments to the command dispatcher inside a coroutine. The first argument is the
 * working directory and is not passed on. Clikt's help, completion, message, usage, error and
 * abort exceptions are each echoed to the terminal and turned into a process exit code.
 */
package io.openlegacy.cli

import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.github.ajalt.clikt.core.Abort
import com.github.ajalt.clikt.core.CliktError
import com.github.ajalt.clikt.core.PrintCompletionMessage
import com.github.ajalt.clikt.core.PrintHelpMessage
import com.github.ajalt.clikt.core.PrintMessage
import com.github.ajalt.clikt.core.UsageError
import com.github.ajalt.clikt.output.TermUi
import io.ol.dt.engine.launcher.Launcher
import io.openlegacy.cli.core.CommandDispatcher
import io.openlegacy.cli.extensions.silentCloseAwait
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.utils.DtEngineLoader
import io.vertx.core.Vertx
import io.vertx.core.json.jackson.DatabindCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mu.KotlinLogging
import kotlin.coroutines.coroutineContext
import kotlin.system.exitProcess

suspend fun main(args: Array<String>) {
    Launcher.initDefaultSystemProperties()

    val vertx = Vertx.vertx()
    // An empty argument array throws here, before the coroutine is launched.
    val pwd = args[0]
    val logger = KotlinLogging.logger {}

    val job = CoroutineScope(coroutineContext).launch {
        try {
            // This mapper backs Vert.x JSON encoding for the whole process, so dates are written
            // as strings rather than numeric timestamps.
            DatabindCodec.mapper().apply {
                registerKotlinModule()
                registerModule(JavaTimeModule())
                configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
            }

            if (DtEngineLoader.shouldLoad(args)) {
                DtEngineLoader.load(vertx)
            }

            // For example, ["/work", "run", "-v"] becomes ["run", "-v"].
            val subArgs = args.copyOfRange(1, args.size)

            CommandDispatcher.dispatch(subArgs, CmdContext(vertx, this, pwd))
            exitProcess(0)
        } catch (e: PrintHelpMessage) {
            logger.error { e.command.getFormattedHelp() }
            TermUi.echo(e.command.getFormattedHelp())
            vertx.silentCloseAwait()
            exitProcess(0)
        } catch (e: PrintCompletionMessage) {
            val lineSeparator = if (e.forceUnixLineEndings) "\n" else System.lineSeparator()
            logger.error { e }
            TermUi.echo(e.message, lineSeparator = lineSeparator)
            vertx.silentCloseAwait()
            exitProcess(0)
        } catch (e: PrintMessage) {
            TermUi.echo("\n${e.message}")
            exitProcess(0)
        } catch (e: UsageError) {
            TermUi.echo(e.helpMessage())
            vertx.silentCloseAwait()
            // The exit code comes from the usage error itself.
            exitProcess(e.statusCode)
        } catch (e: CliktError) {
            logger.error { e }
            TermUi.echo(e.message)
            vertx.silentCloseAwait()
            exitProcess(1)
        } catch (e: Abort) {
            logger.error { e }
            TermUi.echo("Aborted!")
            vertx.silentCloseAwait()
            // The abort's error flag selects exit code 1 or 0.
            exitProcess(if (e.error) 1 else 0)
        }
    }

    // This is reached only if the coroutine finishes without calling exitProcess.
    job.join()
    vertx.silentCloseAwait()
    exitProcess(0)
}
