/*
 * Unchecked CLI error type; each constructor hands its message and cause straight to the sealed
 * base.
 */
package io.openlegacy.cli.exceptions

class CommandExecutionException : OpenLegacyCliException {
    constructor(message: String) : super(message)

    constructor(message: String, throwable: Throwable) : super(message, throwable)

    constructor(throwable: Throwable) : super(throwable)
}
