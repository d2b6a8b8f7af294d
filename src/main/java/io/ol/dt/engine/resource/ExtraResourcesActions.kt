/*
 * Names the actions the extra-resources event bus handler accepts.
 */
package io.ol.dt.engine.resource

internal enum class ExtraResourcesActions {
    ADD
}
