package org.obnelor.core

import java.io.Serializable

/**
 * Display text of one enum value.
 */
data class DisplayItem(
    val value: String,
    val display: String,
) : Serializable
