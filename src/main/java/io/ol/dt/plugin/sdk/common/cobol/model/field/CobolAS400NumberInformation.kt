package io.ol.dt.plugin.sdk.common.cobol.model.field

/**
 * Declares no members and does not implement FieldInformation.
 */
class CobolAS400NumberInformation {
}
