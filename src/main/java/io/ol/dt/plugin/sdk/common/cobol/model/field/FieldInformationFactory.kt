package io.ol.dt.plugin.sdk.common.cobol.model.field

import io.ol.dt.plugin.sdk.common.cobol.model.FieldParameterStructure

/**
 * Field information factory
 */
interface FieldInformationFactory {

    /**
     * Get field information
     *
     * @param variableDeclaration
     * @param count
     * @return [FieldInformation]?
     */
    fun getFieldInformation(variableDeclaration: String?, count: Int): FieldInformation?

    /**
     * Get field information
     *
     * @param fieldParameterStructure
     * @return [FieldInformation]?
     */
    fun getFieldInformation(fieldParameterStructure: FieldParameterStructure): FieldInformation? {
        // Forwards the structure's declaration and count unchanged; a null result from the string
        // overload is returned as is.
        return getFieldInformation(fieldParameterStructure.variableDeclaration, fieldParameterStructure.count)
    }
}
