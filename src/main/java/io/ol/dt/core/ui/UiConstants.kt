/*
 * Holds the type identifiers used for text and numeric UI properties.
 */
package io.ol.dt.core.ui

object UiConstants {
    const val TEXT_UI_PROPERTY_TYPE = "text"
    const val NUMERIC_UI_PROPERTY_TYPE = "numeric"
}
