/*
 * Finds dynamic field functions by name; a null name or a name without an entry yields null.
 */
package io.ol.core.rpc.serialize

class DynamicFieldFunctionsRegistry(
    private val dynamicFunctions: Map<String, DynamicFieldFunction> = emptyMap(),
) {
    fun get(name: String?): DynamicFieldFunction? {
        return name?.let { dynamicFunctions[it] }
    }
}
