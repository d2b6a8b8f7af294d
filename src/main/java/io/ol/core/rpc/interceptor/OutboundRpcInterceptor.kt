/*
 * Adds no members; it only tags an RpcInterceptor as outbound.
 */
package io.ol.core.rpc.interceptor

interface OutboundRpcInterceptor : RpcInterceptor
