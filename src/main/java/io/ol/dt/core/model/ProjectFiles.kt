package io.ol.dt.core.model

/**
  A project files model, holding a set of [files]
 */
data class ProjectFiles(
  /**
    Set of [ProjectFile]
   */
  val files: Set<ProjectFile> = setOf()
)
