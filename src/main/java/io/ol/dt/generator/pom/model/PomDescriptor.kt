/*
 * Holds the values the pom template reads, with defaults for groupId, artifactId and version.
 */
package io.ol.dt.generator.pom.model

import io.ol.dt.core.model.Dependency

data class PomDescriptor(
    val openLegacyVersion: String,
    val name: String,
    val groupId: String = "com.example",
    val artifactId: String = "project",
    val version: String = "1.0.0-SNAPSHOT",
    val dependencies: Set<Dependency>,
) {
    /**
     * Computed once at construction; sortedBy is stable, so dependencies with equal groupIds keep
     * the set's iteration order.
     */
    val sortedDependencies: List<Dependency> = dependencies.sortedBy { it.groupId }
}
