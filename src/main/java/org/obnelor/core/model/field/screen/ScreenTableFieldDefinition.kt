/*
 * Screen field holding a table, adding no members of its own.
 */
package org.obnelor.core.model.field.screen

interface ScreenTableFieldDefinition : ScreenFieldDefinition
