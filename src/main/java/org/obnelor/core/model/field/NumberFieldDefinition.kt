package org.obnelor.core.model.field

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonSubTypes.Type
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeInfo.As
import org.obnelor.core.model.field.screen.ScreenNumberFieldDefinition

/**
 * Number field definition interface
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = As.PROPERTY, property = "class")
@JsonSubTypes(Type(value = RpcNumberFieldDefinition::class), Type(value = ScreenNumberFieldDefinition::class))
interface NumberFieldDefinition : FieldDefinition {

	/** @return min value constraint or null if no constraint defined */
	val min: Double?

	/** @return max value constraint or null if no constraint defined */
	val max: Double?

}
