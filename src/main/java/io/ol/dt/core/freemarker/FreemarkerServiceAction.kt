/*
 * Tells a request to add templates apart from a request to generate output.
 */
package io.ol.dt.core.freemarker

enum class FreemarkerServiceAction {
    ADD_TEMPLATES,
    GENERATE
}
