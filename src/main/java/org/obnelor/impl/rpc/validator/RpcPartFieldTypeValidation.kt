/*
 * Per-type RPC field validation for part fields, with no members of its own.
 */
package org.obnelor.impl.rpc.validator

class RpcPartFieldTypeValidation : RpcFieldValidation.RpcFieldTypeValidation
