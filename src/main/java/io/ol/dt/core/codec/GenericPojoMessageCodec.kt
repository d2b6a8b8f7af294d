package io.ol.dt.core.codec

import io.vertx.core.buffer.Buffer
import io.vertx.core.eventbus.MessageCodec

/**
 * Generic codec for sending any POJO over the [io.vertx.core.eventbus.EventBus]
 */
class GenericPojoMessageCodec : MessageCodec<Any, Any> {

    /**
     * NAME must be registered on the event bus before use. Wire encoding throws, so only local
     * delivery works, and transform hands the receiver the sender's instance.
     */
    companion object {

        /**
         * the generic codec identifier
         */
        const val NAME = "pojo-message-codec"
    }

    /**
     * Not implemented.
     */
    override fun encodeToWire(buffer: Buffer, any: Any): Unit = throw NotImplementedError()

    /**
     * Not implemented.
     */
    override fun decodeFromWire(pos: Int, buffer: Buffer): Any = throw NotImplementedError()

    /**
     * @return the `any` as it is.
     */
    override fun transform(any: Any): Any = any

    /**
     * -1 system identifier
     */
    override fun systemCodecID(): Byte = -1

    /**
     * @return [NAME]
     */
    override fun name(): String = NAME

}
