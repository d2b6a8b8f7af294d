/*
 * Audit totals for entities and APIs, each paired with a per-type breakdown.
 */
package io.ol.core.model.audit

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * NON_DEFAULT lets Jackson omit zero counts and untouched breakdowns.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
data class AuditInfo(
    val entitiesCount: Int = 0,
    val entitiesCountByType: EntityTypes = EntityTypes(),
    val apisCount: Int = 0,
    val apisCountByType: ApiTypes = ApiTypes()
)
