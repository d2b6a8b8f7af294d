package io.ol.dt.core.plugin.project

import io.ol.dt.core.model.ProjectFiles
import io.ol.dt.core.plugin.project.model.CreateProjectRequest

/**
 * Called once for each CreateProjectRequest the project verticle receives; the returned
 * ProjectFiles become the reply.
 */
interface ProjectGenerator {
  /**
   * Generate Project given the project information
   *
   * @param createProjectRequest the requested project information
   *
   * @return the model of the files that
   *  contains all the project
   */
  suspend fun generate(createProjectRequest: CreateProjectRequest): ProjectFiles
}
