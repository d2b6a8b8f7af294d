/*
 * Screen field holding a collection, adding no members of its own.
 */
package org.obnelor.core.model.field.screen

interface ScreenCollectionFieldDefinition : ScreenFieldDefinition
