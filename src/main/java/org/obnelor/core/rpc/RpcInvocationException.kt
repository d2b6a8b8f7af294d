/*
 * Unchecked exception for a failed RPC invocation, built from a message only.
 */
package org.obnelor.core.rpc

class RpcInvocationException(message: String) : RuntimeException(message)
