/*
 * Exposes read-only screens SDK settings: packages, live and mock switches, connection details,
 * and input handling flags.
 */
package io.ol.core.properties

interface ScreensSdkProperties : SdkProperties {

    val basePackages: List<String>

    val live: Boolean

    /**
     * The mock settings carry their own returnTrueOnDifferentKeys, separate from the nullable one
     * declared here.
     */
    val mock: ScreensMockProperties

    val hostname: String?

    val port: Int?

    val user: String?

    val password: String?

    val codePage: String?

    val sslType: String?

    val model: Int?

    val returnTrueOnDifferentKeys: Boolean?

    val delayBetweenScreens: Int

    val waitTimeout: Int?

    val convertToLogical: Boolean

    val uppercaseInput: Boolean

    val rightToLeft: Boolean

    val useMockConnection: Boolean
}
