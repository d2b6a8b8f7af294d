package io.ol.dt.core.model

/**
 * Represents a file within the project directory.
 * The path can be a path that is relative to the root of the project
 * @param path The path of the resource (example: /src/main/java/Application.java)
 * @param data The content of the resource (example: public class Application {...})
 */
data class ProjectFile(
  val path: String = "/",
  val data: String = ""
) {
  /**
   * trimMargin runs after interpolation, so lines of data beginning with '|' are trimmed too.
   */
  override fun toString(): String {
    return """
      |path: $path
      |content:
      |$data
    """.trimMargin()
  }
}
