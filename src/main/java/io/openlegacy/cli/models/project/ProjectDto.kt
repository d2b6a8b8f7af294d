/*
 * Holds one project's summary, with defaults for every field except id and name; modifiedAt
 * defaults to construction time.
 */
package io.openlegacy.cli.models.project

import java.time.Instant
import java.util.UUID

class ProjectDto(

    val id: UUID,

    val name: String,

    val modifiedAt: Instant = Instant.now(),

    val modifiedBy: String = "",

    val displayName: String = "",

    val description: String = "",

    val numOfContracts: Int = 0,

    val numOfModules: Int = 0,

    val numOfOperations: Int = 0,
) {


}
