/*
 * Carries the inputs for creating a project: metadata, base package, license key, version and
 * extra properties.
 */
package io.ol.dt.core.plugin.project.model

import io.ol.core.rpc.project.ProjectMetadata

data class CreateProjectRequest(
  val projectMetadata: ProjectMetadata,
  val basePackage: String,
  val licenseKey: String = "{ADD LICENSE KEY}",
  val openLegacyVersion: String = "4.7.0-SNAPSHOT",
  val properties: Map<String, String> = mapOf()
)
