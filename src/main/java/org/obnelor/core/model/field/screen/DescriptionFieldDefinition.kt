package org.obnelor.core.model.field.screen

/**
 * Screen area holding the description of a field.
 */
interface DescriptionFieldDefinition : TerminalFieldDefinition
