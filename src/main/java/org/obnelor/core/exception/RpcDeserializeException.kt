/*
 * Unchecked exception for RPC deserialization failures, always built with a message and a cause.
 */
package org.obnelor.core.exception

class RpcDeserializeException(message: String, throwable: Throwable) : RuntimeException(message, throwable)
