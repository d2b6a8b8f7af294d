package io.ol.dt.plugin.sdk.common.cobol.model.field

import io.ol.dt.plugin.sdk.common.cobol.model.FieldParameterStructure
import io.ol.dt.plugin.sdk.common.cobol.util.ConverterUtils
import org.obnelor.core.annotations.rpc.SignPosition

/**
 * Maps a flat picture to list (count > 1), number or text information; a group (null declaration) has none.
 */
class CobolFieldInformationFactory : FieldInformationFactory {

  override fun getFieldInformation(variableDeclaration: String?, count: Int): FieldInformation? =
      getFieldInformation(variableDeclaration, count, null)

  override fun getFieldInformation(fieldParameterStructure: FieldParameterStructure): FieldInformation? =
      getFieldInformation(fieldParameterStructure.variableDeclaration, fieldParameterStructure.count, fieldParameterStructure.signPosition)

  private fun getFieldInformation(variableDeclaration: String?, count: Int, signPosition: SignPosition?): FieldInformation? {
    if (variableDeclaration == null) {
      return null
    }
    if (count > 1) {
      return getFieldInformation(variableDeclaration, 1, signPosition)?.let { CobolListInformation(it, count) }
    }
    val picture = variableDeclaration.takeWhile { !it.isLowerCase() }
    return if (picture.isEmpty() || ConverterUtils.checkPictureNumeric(picture, '.')) {
      CobolMfNumberInformation(variableDeclaration, signPosition)
    } else {
      CobolMFTextInformation(variableDeclaration)
    }
  }
}
