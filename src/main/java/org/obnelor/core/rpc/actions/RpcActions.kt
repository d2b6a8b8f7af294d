/*
 * Builds EXECUTE actions; any two instances are equal and share a hash, so new ones compare equal.
 */
package org.obnelor.core.rpc.actions

object RpcActions {

    @JvmStatic
    fun execute(): RpcAction = EXECUTE()

    class EXECUTE : RpcAction {
        override fun equals(other: Any?) = other is EXECUTE
        override fun hashCode() = javaClass.hashCode()
    }
}
