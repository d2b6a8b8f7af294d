/*
 * Per-type RPC field validation for date fields, with no members of its own.
 */
package org.obnelor.impl.rpc.validator

class RpcDateFieldTypeValidation : RpcFieldValidation.RpcFieldTypeValidation
