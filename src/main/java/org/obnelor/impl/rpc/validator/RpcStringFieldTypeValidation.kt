/*
 * Per-type RPC field validation for string fields, with no members of its own.
 */
package org.obnelor.impl.rpc.validator

class RpcStringFieldTypeValidation : RpcFieldValidation.RpcFieldTypeValidation
