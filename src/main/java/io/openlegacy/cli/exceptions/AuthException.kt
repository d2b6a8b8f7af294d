/*
 * Unchecked authentication error; each constructor forwards its message and cause unchanged to the
 * sealed base class.
 */
package io.openlegacy.cli.exceptions

class AuthException : OpenLegacyCliException {
    constructor(message: String) : super(message)

    constructor(message: String, throwable: Throwable) : super(message, throwable)

    constructor(throwable: Throwable) : super(throwable)
}
