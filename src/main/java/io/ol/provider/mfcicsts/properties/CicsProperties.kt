/*
 * Declares the read-only settings a CICS connector uses, adding connection, TLS, encoding,
 * credential, buffer-filling and pool values to the generic RPC SDK properties.
 */
package io.ol.provider.mfcicsts.properties

import io.ol.core.properties.RpcSdkProperties
import io.ol.provider.mfcicsts.ConnectorType

interface CicsProperties : RpcSdkProperties {
    val connectorType: ConnectorType
    val codePage: String
    val msgLevel: String
    val protocolVersion: Byte
    val baseUrl: String
    val port: Int
    val uriMap: String
    val allowSelfSigned: Boolean
    val clientCertificate: String
    val clientPrivateKey: String
    /**
     * Nullable, so an implementation may leave the payload length unset.
     */
    val payloadLength: Int?
    val authentication: OLCicsProperties.ProjectCicsProperties.CicsAuthenticationProperties
    val spacesAreNull: Boolean
    val user: String
    val password: String
    val initBufferFillValue: Byte
    val treatEmptyStringAsLowValue: Boolean
    val spaceChar: Byte
    val pool: OLCicsProperties.ProjectCicsProperties.PoolProperties
}
