package io.ol.dt.core.model

/**
  Supported Languages of DT
 */
enum class Language {
  /**
    The java language
   */
  JAVA,

  /**
   * The kotlin language
   */
  KOTLIN,

  /**
   * The javascript language
   */
  JAVASCRIPT
}
