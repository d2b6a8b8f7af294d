/*
 * Audit document holding one AuditInfo per SDK name plus one for the API.
 */
package io.ol.core.model.audit

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * linkedMapOf keeps SDK entries in insertion order.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
data class AuditFile(
    val sdks: MutableMap<String, AuditInfo> = linkedMapOf(),
    val api: AuditInfo = AuditInfo()
)
