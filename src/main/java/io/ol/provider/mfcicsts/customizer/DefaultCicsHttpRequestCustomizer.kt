/*
 * Supplies a request customizer that does nothing, so the HTTP request and its data map go out
 * exactly as the caller built them.
 */
package io.ol.provider.mfcicsts.customizer

import io.vertx.core.buffer.Buffer
import io.vertx.ext.web.client.HttpRequest

class DefaultCicsHttpRequestCustomizer : CicsHttpRequestCustomizer {
    // Leaves the request unchanged
    override fun customize(
        request: HttpRequest<Buffer>,
        data: Map<String, String>,
    ) {
    }
}
