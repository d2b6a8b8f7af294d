package org.obnelor.core.model.field

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonSubTypes.Type
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeInfo.As

/**
 * Boolean field definition interface
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = As.PROPERTY, property = "class")
@JsonSubTypes(Type(value = RpcBooleanFieldDefinition::class))
interface BooleanFieldDefinition : FieldDefinition {
	/** @return value for boolean true value */
	val trueValue: String

	/** @return value for boolean false value */
	val falseValue: String
}
