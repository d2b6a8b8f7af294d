/*
 * Date field settings: locale, time zone id, pattern and whether values are held as epoch
 * milliseconds.
 */
package org.obnelor.core.model.field

/**
 * Date field definition interface
 */
interface DateFieldDefinition : FieldDefinition {
    val locale: String
    val timeZoneId: String
    val pattern: String
    val epochMillis: Boolean
}
