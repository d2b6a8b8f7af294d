package io.ol.provider.mfcicsts.customizer

import io.vertx.core.buffer.Buffer
import io.vertx.ext.web.client.HttpRequest

import org.obnelor.impl.rpc.customizer.HttpRequestCustomizer

/**
 * <h1>CicsHttpRequestCustomizer</h1>
 *
 * Interface used to allow to change the request object sent to the server. For example add specific headers or adding/changing the URI (using client Properties)
 */
fun interface CicsHttpRequestCustomizer : HttpRequestCustomizer<HttpRequest<Buffer>>
