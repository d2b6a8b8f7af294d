/*
 * Helper that builds event-bus delivery options which select the generic POJO codec.
 */
@file:JvmName("GenericPojoMessageCodecKt")

package io.ol.dt.core.codec

import io.vertx.core.eventbus.DeliveryOptions
import io.vertx.kotlin.core.eventbus.deliveryOptionsOf

fun genericDeliveryOptions(): DeliveryOptions = deliveryOptionsOf(codecName = GenericPojoMessageCodec.NAME)
