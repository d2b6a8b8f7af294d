package org.obnelor.core.definitions

import java.io.Serializable

/**
 * Source of a dynamic field's values: the dictionary model with its key and value columns.
 */
data class SimpleDynamicFieldTypeDefinition(
    val model: String,
    val key: String,
    val value: String,
) : Serializable
