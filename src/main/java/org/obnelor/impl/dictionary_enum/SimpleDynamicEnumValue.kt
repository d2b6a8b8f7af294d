/*
 * Immutable DynamicEnumValue whose equality compares key, index, name and display together.
 */
package org.obnelor.impl.dictionary_enum

import org.obnelor.core.definitions.DynamicEnumValue

data class SimpleDynamicEnumValue(
    override val key: String,
    override val index: Int,
    override val name: String,
    override val display: String
) : DynamicEnumValue
