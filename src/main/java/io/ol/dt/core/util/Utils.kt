/*
 * Holds one shared Vert.x FileResolver used by the template loaders.
 */
package io.ol.dt.core.util

import io.vertx.core.file.impl.FileResolver

object Utils {
    val fileResolver = FileResolver()
}
