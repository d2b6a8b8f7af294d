/*
 * Class definition of a screen, adding no members to ClassDefinition.
 */
package org.obnelor.core.model.entity

interface ScreenClassDefinition : ClassDefinition
