/*
 * Screen field holding a nested part, adding no members of its own.
 */
package org.obnelor.core.model.field.screen

interface ScreenPartFieldDefinition : ScreenFieldDefinition
