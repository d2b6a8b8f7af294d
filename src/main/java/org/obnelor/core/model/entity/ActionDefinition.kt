/*
 * Serializable action of an entity with a display name, an alias and extra attributes.
 */
package org.obnelor.core.model.entity

import java.io.Serializable

interface ActionDefinition : Serializable {
    val displayName: String
    val alias: String
    val additionalAttributes: Map<String, Any>
}
