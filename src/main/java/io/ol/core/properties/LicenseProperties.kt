/*
 * Holds a mutable, nullable license key that stays null until assigned.
 */
package io.ol.core.properties

open class LicenseProperties {
    var key: String? = null
}
