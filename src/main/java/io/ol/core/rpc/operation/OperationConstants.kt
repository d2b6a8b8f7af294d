/*
 * Holds one shared compile-time string constant, ACTION_NAME.
 */
package io.ol.core.rpc.operation

object OperationConstants {
    const val ACTION_NAME = "action_name"
}
