package org.obnelor.core.model.entity

import org.obnelor.core.definitions.BackendSolution
import org.obnelor.core.model.field.screen.ScreenFieldDefinition
import org.obnelor.core.terminal.ScreenSize
import org.obnelor.core.terminal.definitions.NavigationDefinition
import org.obnelor.core.terminal.services.ScreenIdentification
import org.obnelor.core.terminal.services.SimpleScreenIdentification

/**
 * Definition of a terminal screen
 */
data class ScreenEntityDefinitionImpl(
        override val name: String,
        override val qualifiedName: String,
        override val displayName: String = "",
        override val fieldDefinitions: Map<String, ScreenFieldDefinition> = mapOf(),
        override val superClass: ClassDefinition? = null,
        override val additionalAttributes: Map<String, Any> = mapOf(),
        override val actionDefinitions: List<TerminalActionDefinition> = listOf(),
        override val keys: List<String> = listOf(),
        override val window: Boolean = false,
        override val childDefinition: List<ScreenEntityDefinition> = listOf(),
        override val entityType: EntityType = EntityType.General,
        override val originalName: String = "",
        override val screenSize: ScreenSize = ScreenSize(),
        override val screenIdentification: ScreenIdentification = SimpleScreenIdentification(),
        override val navigationDefinition: NavigationDefinition? = null,
        override val focusField: String = "",
        override val rightToLeft: Boolean = false,
        override val validateKeys: Boolean = true,
        override val child: Boolean = false,
        override val autoMapKeyboardActions: Boolean = false, override val backendSolution: BackendSolution = BackendSolution.OTHER) : ScreenEntityDefinition
