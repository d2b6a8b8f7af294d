/*
 * Per-type RPC field validation for boolean fields, with no members of its own.
 */
package org.obnelor.impl.rpc.validator

class RpcBooleanFieldTypeValidation : RpcFieldValidation.RpcFieldTypeValidation
