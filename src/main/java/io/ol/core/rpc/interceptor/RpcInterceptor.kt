/*
 * Interceptors compare by their order value alone, so sorting puts lower values first.
 */
package io.ol.core.rpc.interceptor

interface RpcInterceptor : Comparable<RpcInterceptor> {

    val order: Int

    suspend fun intercept(context: RpcInterceptorContext)

    override fun compareTo(other: RpcInterceptor) = order.compareTo(other.order)
}
