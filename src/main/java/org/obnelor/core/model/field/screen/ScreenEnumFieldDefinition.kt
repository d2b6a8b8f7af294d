/*
 * Positioned screen enum field; a DictionaryProvider receives it when loading dynamic values.
 */
package org.obnelor.core.model.field.screen

import org.obnelor.core.model.field.EnumFieldDefinition

interface ScreenEnumFieldDefinition : SimpleScreenFieldDefinition, EnumFieldDefinition
