/*
 * Sealed RuntimeException root, so a when over it can be exhaustive; its cause may be null, though
 * subclasses always pass one.
 */
package io.openlegacy.cli.exceptions

sealed class OpenLegacyCliException : RuntimeException {
    constructor(message: String) : super(message)

    constructor(message: String, throwable: Throwable?) : super(message, throwable)

    constructor(throwable: Throwable?) : super(throwable)
}
