/*
 * Holds a dependency's group, artifact and version coordinates, each defaulting to an empty
 * string.
 */
package io.ol.dt.core.model

data class Dependency(
  val groupId: String = "",
  val artifactId: String = "",
  val version: String = ""
)
