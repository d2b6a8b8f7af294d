package io.ol.core.properties

import org.obnelor.core.definitions.BackendSolution

interface SdkProperties {
    /**
     * The backend solution configured for this SDK.
     */
    fun backendSolution(): BackendSolution {
        // Returned unless an implementation overrides this method.
        return BackendSolution.OTHER
    }
}
