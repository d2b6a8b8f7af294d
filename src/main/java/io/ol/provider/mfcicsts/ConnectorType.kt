/*
 * Chooses which connector implementation the connection factory builds.
 */
package io.ol.provider.mfcicsts

enum class ConnectorType {
    MOCK, HTTP
}
