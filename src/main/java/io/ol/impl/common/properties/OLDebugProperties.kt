package io.ol.impl.common.properties

import io.ol.impl.common.debug.InternalDebugType
import java.nio.charset.StandardCharsets

class OLDebugProperties {

    /**
     * Defaults to no internal tracing, no folder and UTF-8.
     */
    class InternalDebugProperties {

        /**
         * Internal debug trace type.
         */
        var type: InternalDebugType = InternalDebugType.NONE

        /**
         * Storage where trace is saved.
         */
        var folder: String? = null

        /**
         * Trace characters encoding
         */
        var encoding: String = StandardCharsets.UTF_8.name()
    }


    var saveTrail = false

    /**
     * Whether exceptions are ignored while debugging.
     */
    var ignoreExceptions = false

    /**
     * Never null by default; mutate its fields to configure internal tracing.
     */
    var internal = InternalDebugProperties()
}
