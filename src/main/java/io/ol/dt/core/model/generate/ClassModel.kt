/*
 * Describes one class to generate, with its package, root flag, name and fields.
 */
package io.ol.dt.core.model.generate

/**
 * Example: basePackage "a.b" and name "C" give qualifiedName "a.b.C" unless a value is passed;
 * fields with equal type and name collapse in the set.
 */
data class ClassModel(
    val basePackage: String,
    val isRoot: Boolean,
    val name: String,
    val qualifiedName: String = "$basePackage.$name",
    val fields: Set<Field>
)
