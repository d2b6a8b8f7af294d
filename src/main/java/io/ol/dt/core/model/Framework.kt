package io.ol.dt.core.model

/**
  The Framework to use for the solution
 */
enum class Framework {
  /**
    SpringBoot framework
   */
  SPRINGBOOT,

  /**
   * Vertx framework
   */
  VERTX,

  /**
   * Express framework
   */
  EXPRESS
}
