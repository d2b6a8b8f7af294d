/*
 * Holds the fixed CLI version and the names of the module context and options files.
 */
package io.openlegacy.cli.const_

object CLIConstants {

    const val CLI_VERSION = "1.2.0"
    const val MODULE_CONTEXT_FILE = "module.json"
    const val OPTIONS_FILE = ".options.json"

}
