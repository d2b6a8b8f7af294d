package io.ol.dt.plugin.sdk.common.cobol.model.field

import io.ol.dt.plugin.sdk.common.cobol.model.FieldParameterStructure
import org.obnelor.core.annotations.rpc.SignPosition

class CobolMfNumberInformation : CobolNumberInformation {

  constructor(flatPicture: String, signPosition: SignPosition? = null) : super(flatPicture) {
    // Both searches are case-sensitive, so only lower-case usage words are found.
    val i = flatPicture.indexOf("computational")
    val i1 = flatPicture.indexOf("binary")
    val idx = Math.max(i, i1)
    var usage = ""
    // Usage stays empty when neither word occurs (-1) or when it starts the picture.
    if (idx > 0) {
      usage = flatPicture.substring(idx)
    }

    val separate = signPosition != null && signPosition.isSeparate
    // The class of the converted type is stored, not the instance.
    legacyType = legacyConverter.getTypeName(usage, flatPicture, isSigned, separate, signPosition?.name
        ?: "").javaClass
  }

  /**
   * Throws when variableDeclaration is null.
   */
  constructor(fieldParameterStructure: FieldParameterStructure) : this(fieldParameterStructure.variableDeclaration!!, fieldParameterStructure.signPosition)

  companion object {
    private val legacyConverter = CobolMfConvertToLegacy()
  }
}
