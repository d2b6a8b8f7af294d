/*
 * Per-type RPC field validation for number fields, with no members of its own.
 */
package org.obnelor.impl.rpc.validator

class RpcNumberFieldTypeValidation : RpcFieldValidation.RpcFieldTypeValidation
