/*
 * Describes a screen class as an immutable value that is both a ScreenClassDefinition and a
 * PositionedPart, so its position and width travel with its field definitions.
 */
package org.obnelor.core.model.entity

import org.obnelor.core.model.field.screen.ScreenFieldDefinition
import org.obnelor.core.terminal.PositionedPart
import org.obnelor.core.terminal.SimpleTerminalPosition
import org.obnelor.core.terminal.TerminalPosition
import java.util.Collections

/**
 * The default maps come from Collections.emptyMap, which rejects writes. The partPosition default
 * builds a fresh SimpleTerminalPosition for each instance rather than null, though callers may
 * still pass null. Width defaults to zero.
 */
data class ScreenClassDefinitionImpl(override val name: String,
                                     override val qualifiedName: String,
                                     override val displayName: String = "",
                                     override val fieldDefinitions: Map<String, ScreenFieldDefinition> = Collections.emptyMap(),
                                     override val originalName: String = "",
                                     override val superClass: ClassDefinition? = null,
                                     override val additionalAttributes: Map<String, Any> = Collections.emptyMap(),
                                     override val partPosition: TerminalPosition? = SimpleTerminalPosition(),
                                     override val width: Int = 0)
        : ScreenClassDefinition, PositionedPart
