/*
 * Marks SDK settings as RPC ones and keeps SdkProperties' default backendSolution.
 */
package io.ol.core.properties

interface RpcSdkProperties : SdkProperties {
}
