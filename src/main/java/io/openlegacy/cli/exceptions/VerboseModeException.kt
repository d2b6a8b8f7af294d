/*
 * Unchecked CLI error whose no-argument form carries a default hint to rerun with --verbose; other
 * constructors forward message and cause.
 */
package io.openlegacy.cli.exceptions

class VerboseModeException : OpenLegacyCliException {
    constructor(message: String = "Please use --verbose to see detailed logs.") : super(message)

    constructor(message: String, throwable: Throwable) : super(message, throwable)

    constructor(throwable: Throwable) : super(throwable)
}
