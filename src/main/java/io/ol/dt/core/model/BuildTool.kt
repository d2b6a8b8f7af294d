package io.ol.dt.core.model

/**
  The supported build tool
 */
enum class BuildTool {
  /**
   * Maven Build Tool (Java & Kotlin)
   */
  MAVEN,

  /**
    Gradle Build Tool (Java & Kotlin)
   */
  GRADLE,

  /**
   * NPM Build tool (Node)
   */
  NPM,

  /**
   * Yarn Build tool (Node)
   */
  YARN
}
