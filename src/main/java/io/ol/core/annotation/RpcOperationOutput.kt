/*
 * Declares a repeatable field annotation that pairs a status code with an RpcEntity subclass.
 */
package io.ol.core.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Repeatable
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

import org.obnelor.core.rpc.RpcEntity

/**
 * SOURCE retention means only source-level tools can read it, since it never reaches class files
 * or runtime reflection.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
@java.lang.annotation.Repeatable(RpcOperationOutputs::class)
@Repeatable
annotation class RpcOperationOutput(
    val statusCode: Int,
    val entityType: KClass<out RpcEntity>,
)
