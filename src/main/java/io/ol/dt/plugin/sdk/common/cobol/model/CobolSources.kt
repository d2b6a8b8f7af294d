/*
 * Bundles COBOL sources with an optional path and three handling flags, all of them off by
 * default.
 */
package io.ol.dt.plugin.sdk.common.cobol.model

data class CobolSources(
        val handleDuplicateName: Boolean = false,
        val handleMissedDots: Boolean = false,
        val handleCopyAsEntity: Boolean = false,
        val path: String? = null,
        val sources: List<CobolSource> = listOf()
)
