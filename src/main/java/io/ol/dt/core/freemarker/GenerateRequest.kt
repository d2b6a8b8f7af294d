/*
 * Names the template to render and holds its untyped model.
 */
package io.ol.dt.core.freemarker

data class GenerateRequest(
    val templateName: String,
    val model: Any
)
