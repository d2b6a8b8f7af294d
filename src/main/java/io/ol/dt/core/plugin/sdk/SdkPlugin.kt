/*
 * Defines the contract an SDK plugin implements: fetching operation descriptors, testing
 * connections and operations, and reporting connection properties, dependencies, runtime classes
 * and its backend solution. Only testOperation, fetch and getConnectionProperties lack a default.
 */
package io.ol.dt.core.plugin.sdk

import io.ol.dt.core.model.Dependency
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.model.test.TestOperationRequest
import io.ol.dt.core.model.test.TestOperationResponse
import io.ol.dt.core.plugin.sdk.model.TestConnectionResult
import io.vertx.core.json.JsonObject
import org.obnelor.core.definitions.BackendSolution

interface SdkPlugin {

    suspend fun testOperation(request: TestOperationRequest): TestOperationResponse

    suspend fun fetch(request: JsonObject): List<OperationDefinitionDescriptor>

    /**
     * By default this returns a TestConnectionResult with its default values, without using the
     * request.
     */
    suspend fun testConnection(request: JsonObject): TestConnectionResult {
        return TestConnectionResult()
    }

    fun getConnectionProperties(): JsonObject
    fun getDependencies(): Set<Dependency> = emptySet()
    fun getRuntimeClasses(): Set<String> = emptySet()
    fun getBackendSolution(): String = BackendSolution.OTHER.backendSolution

    /**
     * The constant names are the values expected in the "action" message header, so renaming one
     * changes what callers must send.
     */
    enum class Actions {
        FETCH,
        TEST_CONNECTION,
        GET_CONNECTION_PROPERTIES,
        GET_DEPENDENCIES,
        TEST_OPERATIONS,
        GET_RUNTIME_CLASSES
    }

    companion object {
        const val SDK_PLUGIN_TYPE = "sdk"
        const val SDK_ADDRESS = "sdk-address"
        const val BACKEND_SOLUTION = "backendSolution"
    }
}
