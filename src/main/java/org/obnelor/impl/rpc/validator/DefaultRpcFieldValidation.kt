/*
 * Field validation holding its properties, extra per-type validations and an orchestrated key that
 * is set after construction.
 */
package org.obnelor.impl.rpc.validator

import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties

class DefaultRpcFieldValidation(
    val fieldValidationProperties: OLRpcFieldValidationProperties,
    val extraFieldTypeValidations: List<RpcFieldValidation.RpcFieldTypeValidation>,
) : RpcFieldValidation {

    /**
     * Null until setOrchestratedKey runs; each later call replaces the key.
     */
    private var orchestratedKey: String? = null

    fun setOrchestratedKey(orchestratedKey: String) {
        this.orchestratedKey = orchestratedKey
    }
}
