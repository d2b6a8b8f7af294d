/*
 * Adds no members; it only tags an RpcInterceptor as inbound.
 */
package io.ol.core.rpc.interceptor

interface InboundRpcInterceptor : RpcInterceptor
