/*
 * Counts audited entities in two groups, screens and rpc, defaulting to zero.
 */
package io.ol.core.model.audit

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
data class EntityTypes(
    val screens: Int = 0,
    val rpc: Int = 0
) {
}
