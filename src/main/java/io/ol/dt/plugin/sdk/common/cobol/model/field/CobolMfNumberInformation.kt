/*
 * Derives a mainframe number field's legacy type by taking the usage clause out of the flattened
 * picture and passing it, with the picture, signedness and sign position, to one shared converter.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import io.ol.dt.plugin.sdk.common.cobol.model.FieldParameterStructure
import org.obnelor.core.annotations.rpc.SignPosition

class CobolMfNumberInformation : CobolNumberInformation {

  constructor(flatPicture: String, signPosition: SignPosition? = null) : super(flatPicture) {
    val computationalIndex = flatPicture.indexOf("computational")
    val binaryIndex = flatPicture.indexOf("binary")
    // Takes the later of the two keywords. If neither appears, the maximum is -1 and usage stays
    // empty; "S9(4)computational-3" gives usage "computational-3" from index 5.
    val usageIndex = Math.max(computationalIndex, binaryIndex)
    var usage = ""
    if (usageIndex > 0) {
      usage = flatPicture.substring(usageIndex)
    }

    val separate = signPosition != null && signPosition.isSeparate
    legacyType = legacyConverter.getTypeName(usage, flatPicture, isSigned, separate, signPosition?.name
        ?: "").javaClass
  }

  constructor(fieldParameterStructure: FieldParameterStructure) : this(fieldParameterStructure.variableDeclaration!!, fieldParameterStructure.signPosition)

  companion object {
    private val legacyConverter = CobolMfConvertToLegacy()
  }
}
