/*
 * Holds a batch of string template sources that are to be registered.
 */
package io.ol.dt.core.freemarker

data class AddTemplatesRequest(
    val templateSources: List<StringTemplateSource>
)
