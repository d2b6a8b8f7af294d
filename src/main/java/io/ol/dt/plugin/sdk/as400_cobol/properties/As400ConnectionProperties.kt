/*
 * Maps each of five AS400 connection property keys, such as host, password and codePage, to a
 * one-line help message for that key.
 */
package io.ol.dt.plugin.sdk.as400_cobol.properties

fun connectionPropertiesWithHelpMessage(): Map<String, String> = mapOf(
        "host" to "define as400 host address",
        "user" to "specify user name to connect to the datasource",
        "password" to "specify password to connect to the datasource",
        "codePage" to "specify as400 cobol code page",
        "live" to "declare if working with live session or with mock"
)
