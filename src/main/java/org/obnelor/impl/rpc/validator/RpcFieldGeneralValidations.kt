/*
 * RPC field validation applying to fields generally, with no members of its own.
 */
package org.obnelor.impl.rpc.validator

class RpcFieldGeneralValidations : RpcFieldValidation.RpcFieldTypeValidation
