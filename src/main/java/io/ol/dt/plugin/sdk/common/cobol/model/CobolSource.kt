/*
 * Pairs a named piece of COBOL source text with its direction, which defaults to IN_OUT.
 */
package io.ol.dt.plugin.sdk.common.cobol.model

data class CobolSource(val name: String, val source: String, val direction: SourceDirection = SourceDirection.IN_OUT)
