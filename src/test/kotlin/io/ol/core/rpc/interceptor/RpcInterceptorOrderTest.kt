/*
 * Checks that inbound interceptors sort by their order value when ordinary values are mixed with
 * the built-in mock, trace and usage orders.
 */
package io.ol.core.rpc.interceptor

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.obnelor.impl.rpc.interceptor.InterceptorConstants

class RpcInterceptorOrderTest {
    private fun interceptor(order: Int) = object : InboundRpcInterceptor {
        override val order = order
        override suspend fun intercept(context: RpcInterceptorContext) {}
    }

    @Test
    fun `interceptors sort by order even at the extreme built-in orders`() {
        val orders = listOf(5, InterceptorConstants.MOCK_INBOUND_ORDER, -3, InterceptorConstants.TRACE_INBOUND_ORDER, InterceptorConstants.USAGE_OUTBOUND_ORDER)
        // sorted() uses the interceptors' own comparison, which must give the same orders as
        // sorting the plain ints.
        assertEquals(orders.sorted(), orders.map { interceptor(it) }.sorted().map { it.order })
    }
}
