/*
 * Carries a command's Vert.x instance, coroutine scope, execution path and optional connector
 * name.
 */
package io.openlegacy.cli.models

import io.vertx.core.Vertx
import kotlinx.coroutines.CoroutineScope

data class CmdContext(
    val vertx: Vertx,
    val coroutineScope: CoroutineScope,
    val executionPath: String,
    val connectorName: String? = null
)
