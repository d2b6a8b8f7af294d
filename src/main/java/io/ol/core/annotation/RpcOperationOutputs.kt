package io.ol.core.annotation

/**
 * Container of the repeated RpcOperationOutput annotations.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class RpcOperationOutputs(
    vararg val value: RpcOperationOutput,
)
