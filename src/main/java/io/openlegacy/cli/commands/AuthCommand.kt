/*
 * Base for CLI commands that need authentication: it loads the configuration, deploys an
 * AuthService verticle with it, then runs the command's own invoke inside runBlocking. Failures
 * other than usage errors are logged and reduced to a short message telling the user to rerun with
 * --verbose.
 */
package io.openlegacy.cli.commands

import com.github.ajalt.clikt.core.UsageError
import io.openlegacy.cli.config.ConfigurationProperties
import io.openlegacy.cli.models.CmdContext
import io.openlegacy.cli.service.AuthService
import io.vertx.core.DeploymentOptions
import io.vertx.kotlin.core.deployVerticleAwait
import mu.KotlinLogging
import kotlinx.coroutines.runBlocking

abstract class AuthCommand(private val cmdContext: CmdContext, private val help: String = "", private val epilog: String = "", private val name: String? = null,
													 private val invokeWithoutSubcmd: Boolean = false, private val helpOnEmptyArgs: Boolean = false, private val cmdHelpTags: Map<String, String> = emptyMap(),
													 private val cmdAutoCompleteEnvvar: String? = "") : CoroutineCommand(cmdContext, help, epilog, name, invokeWithoutSubcmd, helpOnEmptyArgs, cmdHelpTags, cmdAutoCompleteEnvvar, false) {

	private val log = KotlinLogging.logger {}

	/**
	 * Final, so subclasses cannot skip the configuration and deployment steps before invoke.
	 */
	final override fun run() {
		runBlocking {
			try {
				val config = ConfigurationProperties.initConfiguration(cmdContext.vertx)
				// Awaiting the deployment means the service is running before invoke starts.
				cmdContext.vertx.deployVerticleAwait(AuthService(), DeploymentOptions().setConfig(config))
				invoke()
			} catch (e: UsageError) {
				// Rethrown so Clikt still reports usage problems; every other failure is only echoed.
				throw e
			} catch (e: Exception) {
				log.error { e }
				echo("Error: The application has encountered an error.\nPlease use --verbose to see detailed logs.")
			}
		}
	}
}
