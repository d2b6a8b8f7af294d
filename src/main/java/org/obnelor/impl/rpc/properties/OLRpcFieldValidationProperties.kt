package org.obnelor.impl.rpc.properties

/**
 * Settings of the RPC field validation; nothing reads a member yet.
 */
class OLRpcFieldValidationProperties
