/*
 * Pairs test metadata with an output JSON object.
 */
package io.ol.dt.core.model.test

import io.vertx.core.json.JsonObject

data class TestOperationResponse(val testMetadata: TestMetadata, val jsonOutput: JsonObject)
