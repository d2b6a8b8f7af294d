/*
 * Positioned screen field that also carries the reverse and regex string attributes.
 */
package org.obnelor.core.model.field.screen

import org.obnelor.core.model.field.StringFieldDefinition

interface ScreenStringFieldDefinition : SimpleScreenFieldDefinition, StringFieldDefinition
