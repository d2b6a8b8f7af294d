/*
 * Annotation holding any number of Property annotations as a vararg array.
 */
package io.ol.core.annotation

annotation class Properties(
    vararg val value: io.ol.core.annotation.Property,
)
