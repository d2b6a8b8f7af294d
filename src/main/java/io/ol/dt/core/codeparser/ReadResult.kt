package io.ol.dt.core.codeparser

/**
 * Holds the CodeDescriptor and the Model
 * as read by the read method of [CodeParser]
 */
data class ReadResult<T, R>(val model: T, val codeDescriptor: CodeDescriptor<R>)
