/*
 * Carries raw zip bytes to the extra-resources handler; equality and hashing use the array
 * contents rather than its identity.
 */
package io.ol.dt.engine.resource.model

data class AddExtraResourcesRequest(val zipBytes: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AddExtraResourcesRequest

        return zipBytes.contentEquals(other.zipBytes)
    }

    override fun hashCode(): Int {
        return zipBytes.contentHashCode()
    }
}
