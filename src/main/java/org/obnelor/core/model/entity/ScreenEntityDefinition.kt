/*
 * Declares the contract for a screen entity: it joins the entity and screen class contracts and
 * adds size, identification, navigation and keyboard options.
 */
package org.obnelor.core.model.entity

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import org.obnelor.core.model.field.screen.ScreenFieldDefinition
import org.obnelor.core.terminal.ScreenSize
import org.obnelor.core.terminal.definitions.NavigationDefinition
import org.obnelor.core.terminal.services.ScreenIdentification

/**
 * Jackson writes the implementing class's fully qualified name into a property called class and
 * reads it back to choose the type, with ScreenEntityDefinitionImpl registered as the subtype.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
@JsonSubTypes(JsonSubTypes.Type(value = ScreenEntityDefinitionImpl::class))
interface ScreenEntityDefinition : EntityDefinition, ScreenClassDefinition {
	/**
	 * Narrows the inherited field map to screen field types, and the next line does the same for
	 * terminal actions.
	 */
	override val fieldDefinitions: Map<String, ScreenFieldDefinition>
	override val actionDefinitions: List<TerminalActionDefinition>
	val window: Boolean
	val childDefinition: List<ScreenEntityDefinition>
	val entityType: EntityType
	val screenSize: ScreenSize
	val screenIdentification: ScreenIdentification
	/**
	 * This may be null, so callers must check it before use.
	 */
	val navigationDefinition: NavigationDefinition?
	val focusField: String
	val rightToLeft: Boolean
	val validateKeys: Boolean
	val child: Boolean
	val autoMapKeyboardActions: Boolean
}
