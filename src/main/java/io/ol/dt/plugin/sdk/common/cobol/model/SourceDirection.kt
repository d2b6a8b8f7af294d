package io.ol.dt.plugin.sdk.common.cobol.model

/**
 * Role of a COBOL source in an operation: its input entity, its output entity, or both.
 */
enum class SourceDirection {
    INPUT,
    OUTPUT,
    IN_OUT
}
