/*
 * Holds a private empty username and password and an enabled flag defaulting to false.
 */
package io.ol.core.properties

class OLManagementProperties {
    private val username = ""
    private val password = ""
    private var enabled = false
}
