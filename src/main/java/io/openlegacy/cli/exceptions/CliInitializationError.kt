/*
 * Unchecked CLI error type whose constructors pass message and cause unchanged to the sealed base
 * class.
 */
package io.openlegacy.cli.exceptions

class CliInitializationError : OpenLegacyCliException {
    constructor(message: String) : super(message)

    constructor(message: String, throwable: Throwable) : super(message, throwable)

    constructor(throwable: Throwable) : super(throwable)
}
