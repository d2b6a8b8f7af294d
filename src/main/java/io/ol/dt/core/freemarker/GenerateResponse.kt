/*
 * Wraps the rendered template text as one string.
 */
package io.ol.dt.core.freemarker

data class GenerateResponse(
    val data: String
)
