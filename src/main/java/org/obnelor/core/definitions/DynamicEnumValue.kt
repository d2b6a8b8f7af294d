package org.obnelor.core.definitions

/**
 * One value of an enum whose values are loaded at runtime (see DictionaryProvider).
 */
interface DynamicEnumValue {
    val key: String
    val index: Int
    val name: String
    val display: String
}
