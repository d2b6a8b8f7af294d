/*
 * Positioned screen field that also carries the number field attributes.
 */
package org.obnelor.core.model.field.screen

import org.obnelor.core.model.field.NumberFieldDefinition

interface ScreenNumberFieldDefinition : SimpleScreenFieldDefinition, NumberFieldDefinition
