package org.obnelor.impl.rpc.validator

/**
 * Validation of an RPC entity's fields, made of one RpcFieldTypeValidation per field type.
 */
interface RpcFieldValidation {

    interface RpcFieldTypeValidation
}
