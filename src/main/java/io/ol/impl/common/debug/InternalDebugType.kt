/*
 * Selects how raw host traffic is captured: none, files, log or request context.
 */
package io.ol.impl.common.debug

enum class InternalDebugType {
    NONE, FOLDER, LOG, REQUEST_CONTEXT
}
