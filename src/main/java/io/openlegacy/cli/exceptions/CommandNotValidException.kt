/*
 * Unchecked CLI error type whose three constructors forward message and cause unchanged to the
 * sealed base.
 */
package io.openlegacy.cli.exceptions

class CommandNotValidException : OpenLegacyCliException {
    constructor(message: String) : super(message)

    constructor(message: String, throwable: Throwable) : super(message, throwable)

    constructor(throwable: Throwable) : super(throwable)
}
