package io.ol.dt.core.extension

/**
 * apply the block if [condition] is true
 */
inline fun <T> T.applyIf(condition: Boolean, block: (T) -> T): T {
    // When the condition is false, block is never invoked and the receiver is returned unchanged.
    return if (condition) block(this) else this
}
