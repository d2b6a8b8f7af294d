/*
 * Mutable pair of raw request and response bytes, both null until set.
 */
package io.ol.impl.common.debug.impl.http

class RequestResponseHolder() {
    var request: ByteArray? = null
    var response: ByteArray? = null
}
