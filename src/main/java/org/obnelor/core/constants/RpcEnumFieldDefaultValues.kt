/*
 * Default display mapping of an RPC enum field, which is empty, so no value has display text.
 */
package org.obnelor.core.constants

import org.obnelor.core.DisplayItem

object RpcEnumFieldDefaultValues {
    val DISPLAY: Map<Any, DisplayItem> = emptyMap()
}
