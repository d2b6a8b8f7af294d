package io.ol.dt.core.util

object RegistryAddressUtils {
    
    /**
     * Parts are joined with '-', e.g. "a", "b", "1" gives "a-b-1", so parts containing '-' cannot
     * be split back apart.
     */
    fun buildAddress(
        name: String,
        address: String,
        version: String
    ): String =
        "$name-$address-$version"
}
