/*
 * Pairs a license key with the set of module metadata entries.
 */
package io.ol.dt.generator.yaml.model

data class ProjectYamlDescriptor(val licenseKey: String,
                                 val modulesMetadata: Set<ModuleConfigMetadata>)
