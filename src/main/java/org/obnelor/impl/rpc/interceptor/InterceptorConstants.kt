/*
 * Fixed orders for the trace, mock and usage interceptors, set at or 1000 in from the Int
 * extremes, plus a property key name.
 */
package org.obnelor.impl.rpc.interceptor

object InterceptorConstants {

    const val TRACE_INBOUND_ORDER = Int.MIN_VALUE

    const val MOCK_INBOUND_ORDER = Int.MIN_VALUE + 1000

    const val USAGE_OUTBOUND_ORDER = Int.MAX_VALUE

    const val TRACE_OUTBOUND_ORDER = Int.MAX_VALUE - 1000

    const val SOURCE_PROPERTY_KEY = "source"

}
