package io.ol.dt.core.model

/**
  The endpoint interface the solution will offer
 */
enum class Endpoint {
  /**
    REST Endpoint
   */
  REST,

  /**
   * SOAP Endpoint
   */
  SOAP,

  /**
   * KAFKA consumer of topic
   */
  KAFKA,

  /**
   * oData Endpoint
   */
  ODATA,

  /**
   * gRPC endpoint
   */
  GRPC
}
