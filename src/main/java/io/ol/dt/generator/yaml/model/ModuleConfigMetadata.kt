/*
 * Holds one module's name, backend identifier and free-form configuration properties.
 */
package io.ol.dt.generator.yaml.model

data class ModuleConfigMetadata(val name: String,
                                val backend: String,
                                val properties: Map<String, Any?>) {

}
