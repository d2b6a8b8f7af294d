package org.obnelor.core.model.field

/**
 * Adds a way to derive a definition at another length while leaving the original unchanged.
 */
interface RpcPrimitiveFieldDefinition : RpcFieldDefinition {
    /**
     * Create a copy of this primitive definition for the specified length.
     *
     * This function returns a new definition instance (it does not mutate the receiver).
     *
     * @param length the new length to apply to the copied definition
     * @return a new [RpcPrimitiveFieldDefinition] with the given length
     */
    fun copyAttributes(length: Int): RpcPrimitiveFieldDefinition
}
