/*
 * Positioned screen field that also carries the boolean field attributes.
 */
package org.obnelor.core.model.field.screen

import org.obnelor.core.model.field.BooleanFieldDefinition

interface ScreenBooleanFieldDefinition : SimpleScreenFieldDefinition, BooleanFieldDefinition
