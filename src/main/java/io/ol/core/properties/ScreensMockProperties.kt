/*
 * Mutable mock settings: root, trail file and file list, with send verification on by default and
 * the other flags off.
 */
package io.ol.core.properties

data class ScreensMockProperties(
    var root: String = "",
    var trailFile: String = "",
    var files: List<String> = emptyList(),
    var verifySend: Boolean = true,
    var returnTrueOnDifferentKeys: Boolean = false,
    var useCustomTrailFile: Boolean = false,
)
