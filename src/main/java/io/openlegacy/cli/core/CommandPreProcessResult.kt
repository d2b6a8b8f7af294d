/*
 * Pairs the possibly rewritten argument array with the context copy produced by preprocessing.
 */
package io.openlegacy.cli.core

import io.openlegacy.cli.models.CmdContext

class CommandPreProcessResult(val args: Array<String>, val cmdContext: CmdContext)
