/*
 * Sends a mainframe program call to a CICS endpoint over HTTP with a Vert.x web client. The init
 * block sets up pool size, TLS and an optional client PEM certificate, then builds one client for
 * all calls. send puts a CICS header naming the program before the serialized body and posts it.
 * From a 200 reply it strips the header before wrapping the body for deserialization. Request and
 * response bytes go to the debug hooks under one shared timestamp, and close shuts the client.
 */
package io.ol.provider.mfcicsts.connector

import io.ol.core.rpc.connector.RpcSendResult
import io.ol.core.rpc.serialize.RpcDeserializer
import io.ol.core.rpc.serialize.RpcSerializer
import io.ol.core.tracing.TracingExecutor
import io.ol.impl.common.debug.InternalDebug
import io.ol.provider.mf.serialize.MfInputRpcData
import io.ol.provider.mf.serialize.MfOutputRpcData
import io.ol.provider.mfcicsts.CicsHeaderService
import io.ol.provider.mfcicsts.customizer.CicsHttpRequestCustomizer
import io.ol.provider.mfcicsts.properties.AuthenticationMethod
import io.ol.provider.mfcicsts.properties.CicsActions
import io.ol.provider.mfcicsts.properties.CicsProperties
import io.vertx.core.Vertx
import io.vertx.core.buffer.Buffer
import io.vertx.ext.web.client.WebClient
import io.vertx.ext.web.client.WebClientOptions
import io.vertx.kotlin.core.net.pemKeyCertOptionsOf
import io.vertx.kotlin.ext.web.client.sendBufferAwait
import mu.KLogging
import org.obnelor.core.http.HttpStatus

open class MfCicsRpcConnector(
    serializer: RpcSerializer<MfInputRpcData>,
    deserializer: RpcDeserializer<MfOutputRpcData>,
    val sdkProperties: CicsProperties,
    vertx: Vertx,
    val requestCustomizer: CicsHttpRequestCustomizer,
    override val tracingExecutor: TracingExecutor,
    private val internalDebug: InternalDebug
) : AbstractMfCicsRpcConnector(serializer, deserializer) {

    private val webClientOptions: WebClientOptions

    private val webClient: WebClient
    /**
     * Builds the request header, and its headerSize sets how many bytes are cut from the front of
     * a 200 reply.
     */
    private val cicsHeaderService: CicsHeaderService

    /**
     * Runs inside a trace span, and the timeout in milliseconds is applied to each request.
     */
    override suspend fun send(rpcData: MfInputRpcData, timeout: Long) =
        tracingExecutor.traceAwait("mf-cics-inner-send") {
            // The operation definition's path is the program name written into the header.
            val program = rpcData.operationDefinition.path

            val header =
                cicsHeaderService.compose(CicsActions.CICS_SINGLE_COMMAND, null, program, DEFAULT_OPTION, null)
            // The header bytes come first and the serialized body follows, in a new buffer.
            val request = Buffer.buffer().appendBytes(header).appendBuffer(rpcData.body)

            val httpRequest =
                webClient.postAbs(
                    "${sdkProperties.baseUrl}:${sdkProperties.port}/${sdkProperties.uriMap}"
                ).apply {
                    timeout(timeout)
                    val authenticationProperties = sdkProperties.authentication
                    // Only BASIC adds credentials here, and any other type sends no auth header
                    // from this code.
                    if (AuthenticationMethod.BASIC == authenticationProperties.type) {
                        basicAuthentication(
                            authenticationProperties.user,
                            authenticationProperties.password
                        )
                    }
                }

            // The customizer sees the request with its URL, timeout and credentials already set,
            // along with the operation's properties.
            requestCustomizer.customize(request = httpRequest, data = rpcData.properties)

            // One timestamp pairs the request and response debug entries.
            val timeString = System.currentTimeMillis().toString()
            internalDebug.handleRequest(request.bytes, "mf-cics", timeString)

            val response = httpRequest.sendBufferAwait(request)
            val statusCode = response.statusCode()

            // strip the CICS header from successful responses
            // A reply without content has no body and is taken as an empty one.
            val bodyBuffer = (response.body() ?: Buffer.buffer()).run {
                // With a 20-byte header, a 120-byte body becomes its last 100 bytes. Non-200
                // bodies pass through unchanged so error content stays whole.
                if (statusCode == HttpStatus.OK.value()) {
                    getBuffer(cicsHeaderService.headerSize, length())
                } else {
                    this
                }
            }

            internalDebug.handleResponse(bodyBuffer.bytes, "mf-cics", timeString)

            return@traceAwait RpcSendResult(statusCode = statusCode, body = MfOutputRpcData(bodyBuffer))
        }

    /**
     * Closes the web client and its pooled connections.
     */
    override fun close() {
        webClient.close()
    }

    companion object : KLogging() {
        /**
         * Option byte passed to every header compose call.
         */
        private const val DEFAULT_OPTION: Byte = 0x0
    }

    init {
        webClientOptions = WebClientOptions().apply {
            maxPoolSize = sdkProperties.pool.maxSize

            // TLS depends only on an https prefix, and allowSelfSigned has effect only inside it,
            // where it turns off host verification and trusts any server certificate.
            if (sdkProperties.baseUrl.startsWith("https")) {
                isSsl = true

                if (sdkProperties.allowSelfSigned) {
                    isVerifyHost = false
                    isTrustAll = true
                }
            }

            val clientCertificate = sdkProperties.clientCertificate
            val clientPrivateKey = sdkProperties.clientPrivateKey

            // A client certificate is used only when both the certificate and key strings are
            // non-empty; either one alone is ignored.
            if (clientCertificate.isNotEmpty()) {
                if (clientPrivateKey.isNotEmpty()) {
                    pemKeyCertOptions =
                        pemKeyCertOptionsOf(
                            certValue = Buffer.buffer(clientCertificate),
                            keyValue = Buffer.buffer(clientPrivateKey)
                        )
                }
            }
        }

        // Created once per connector and reused by every send, pooled up to pool.maxSize
        // connections, until close.
        webClient = WebClient.create(vertx, webClientOptions)
        // Created from the same properties that send uses for its URL and authentication.
        cicsHeaderService = CicsHeaderService(sdkProperties)
    }
}
