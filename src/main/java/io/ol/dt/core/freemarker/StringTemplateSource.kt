package io.ol.dt.core.freemarker

/**
 * In-memory source of a freemarker template
 * @param name Name of the template
 * @param source the string source of the freemarker template
 */
data class StringTemplateSource(
  val name: String,
  val source: String
) {
  /**
   * Stamped per instance in the class body, so equals and hashCode ignore it.
   */
  val lastModified = System.currentTimeMillis()
}
