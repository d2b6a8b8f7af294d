/*
 * Screen field with a set of values, adding no members of its own.
 */
package org.obnelor.core.model.field.screen

interface ScreenWithValuesFieldDefinition : ScreenFieldDefinition
