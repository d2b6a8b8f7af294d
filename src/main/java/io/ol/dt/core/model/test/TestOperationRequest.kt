/*
 * Carries an operation definition, connection properties and input JSON, and as a plain class it
 * compares by identity.
 */
package io.ol.dt.core.model.test

import io.ol.core.rpc.operation.OperationDefinition
import io.vertx.core.json.JsonObject

class TestOperationRequest(
    val operationDefinition: OperationDefinition,
    val connectionProperties: Map<String, Any>,
    val jsonIn: JsonObject
)
