/*
 * Names the audit package, file name and classpath resource path that contains it.
 */
@file:JvmName("AuditInfoKt")

package io.ol.core.model.audit

const val AUDIT_PACKAGE_NAME = "ol.actuator.audit"
const val AUDIT_FILE_NAME = "ol-audit-data.json"
const val AUDIT_RESOURCE_PATH = "ol/actuator/audit/$AUDIT_FILE_NAME"
