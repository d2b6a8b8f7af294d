/*
 * Unchecked exception for RPC serialization failures, always built with a message and a cause.
 */
package org.obnelor.core.exception

class RpcSerializeException(message: String, throwable: Throwable) : RuntimeException(message, throwable)
