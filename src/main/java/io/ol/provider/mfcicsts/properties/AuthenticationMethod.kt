package io.ol.provider.mfcicsts.properties

/**
 * Mainframe TS client authentication Type
 */
enum class AuthenticationMethod {
    NONE,
    BASIC,
}
