/*
 * Pairs each CICS web connection property key with the help text that describes what value to
 * enter for it.
 */
package io.ol.dt.plugin.sdk.mf_cics.properties

/**
 * A new read-only map is built on every call, and it iterates in the order the keys are written.
 */
fun connectionPropertiesWithHelpMessage(): Map<String, String> = mapOf(
        "baseUrl" to "define the CICS web host address (http:// or https://)",
        "port" to "define the CICS web port",
        "uriMap" to "define the URI map path of the CICS program",
        "user" to "specify user name to connect to the datasource",
        "password" to "specify password to connect to the datasource",
        "codePage" to "specify mainframe cobol code page"
)
