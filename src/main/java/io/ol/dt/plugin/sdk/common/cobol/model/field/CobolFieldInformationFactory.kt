/*
 * Turns a flat picture declaration and an occurrence count into the FieldInformation for a field.
 * The implementation is chosen by the backend given at construction. Both public entry points end
 * in the private overload, and only the FieldParameterStructure one passes a sign position.
 */
package io.ol.dt.plugin.sdk.common.cobol.model.field

import io.ol.dt.plugin.sdk.common.cobol.model.FieldParameterStructure
import io.ol.dt.plugin.sdk.common.cobol.util.ConverterUtils
import org.obnelor.core.annotations.rpc.SignPosition
import org.obnelor.core.definitions.BackendSolution
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.model.legacy.type.Jt400LegacyTypes

/**
 * Maps a flat picture to list (count > 1), number or text information; a group (null declaration) has none.
 * An AS400 RPC backend gets the jt400 information, any other the mainframe one.
 */
class CobolFieldInformationFactory(private val backendSolution: BackendSolution) : FieldInformationFactory {

  /**
   * No sign position is known on this path, so mainframe numbers receive null for it.
   */
  override fun getFieldInformation(variableDeclaration: String?, count: Int): FieldInformation? =
      getFieldInformation(variableDeclaration, count, null)

  override fun getFieldInformation(fieldParameterStructure: FieldParameterStructure): FieldInformation? =
      getFieldInformation(fieldParameterStructure.variableDeclaration, fieldParameterStructure.count, fieldParameterStructure.signPosition)

  private fun getFieldInformation(variableDeclaration: String?, count: Int, signPosition: SignPosition?): FieldInformation? {
    if (variableDeclaration == null) {
      return null
    }
    // Repeated fields wrap the information of a single occurrence. A repeated group still yields
    // null because the inner call returns null.
    if (count > 1) {
      return getFieldInformation(variableDeclaration, 1, signPosition)?.let { CobolListInformation(it, count) }
    }
    // The picture is the part before the lower-case usage suffix. An empty picture, as for a bare
    // computational-1, counts as numeric.
    val picture = variableDeclaration.takeWhile { !it.isLowerCase() }
    val numeric = picture.isEmpty() || ConverterUtils.checkPictureNumeric(picture, '.')
    return when {
      backendSolution != BackendSolution.AS400_RPC ->
        if (numeric) CobolMfNumberInformation(variableDeclaration, signPosition) else CobolMFTextInformation(variableDeclaration)
      // AS400 text uses the declaration length as its character count, so X(8), flattened to
      // XXXXXXXX, gives 8.
      numeric -> CobolAS400NumberInformation(variableDeclaration)
      else -> variableDeclaration.length.let { length ->
        CobolAs400TextInformation(length, String::class.java, Jt400LegacyTypes.Char::class.java,
            RpcStringFieldDefinition(name = "temp", length = length, legacyType = Jt400LegacyTypes.Char::class.java), 0)
      }
    }
  }
}
