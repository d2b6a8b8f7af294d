package org.obnelor.impl.rpc.properties

/**
 * Every field has a default, so none must be set.
 */
class RpcMockProperties {
    var live: Boolean = true // Should fetch real data
    var mockFilePath: String = "/mock/mock.json" // Default location for mock file
    var correlateInput: Boolean = false
}
