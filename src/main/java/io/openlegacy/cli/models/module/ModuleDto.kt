/*
 * Carries one module's identity, edit record and counts; only name and modifiedBy lack defaults.
 */
package io.openlegacy.cli.models.module

import java.time.Instant
import java.util.UUID

/**
 * An omitted id or modifiedAt gets a fresh random UUID or the current instant.
 */
data class ModuleDto(
    val id: UUID = UUID.randomUUID(),
    val name: String,
    val modifiedAt: Instant = Instant.now(),
    val modifiedBy: String,
    val displayName: String = "",
    val description: String = "",
    val numOfOperations: Int? = 0,
    val numOfProjects: Int? = 0,
    val dataSourceType: String = ""
)
