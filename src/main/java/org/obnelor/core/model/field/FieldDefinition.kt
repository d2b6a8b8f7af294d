package org.obnelor.core.model.field

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonSubTypes.Type
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeInfo.As
import org.obnelor.core.model.field.screen.ScreenBooleanFieldDefinition
import org.obnelor.core.model.field.screen.ScreenCollectionFieldDefinition
import org.obnelor.core.model.field.screen.ScreenNumberFieldDefinition
import org.obnelor.core.model.field.screen.ScreenPartFieldDefinition
import org.obnelor.core.model.field.screen.ScreenStringFieldDefinition
import java.io.Serializable

/**
 * Common interface for all fields definition (screen,rpc,etc.)
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = As.PROPERTY, property = "class")
@JsonSubTypes(Type(value = RpcStringFieldDefinition::class), Type(value = RpcNumberFieldDefinition::class), Type(value = RpcBooleanFieldDefinition::class), Type(value = RpcClassFieldDefinition::class), Type(value = RpcCollectionFieldDefinition::class), Type(value = ScreenStringFieldDefinition::class), Type(value = ScreenNumberFieldDefinition::class), Type(value = ScreenBooleanFieldDefinition::class), Type(value = ScreenPartFieldDefinition::class), Type(value = ScreenCollectionFieldDefinition::class))
interface FieldDefinition : Serializable {

	/** @return field name */
	val name: String

	/** @return field display name for easier reference in UI */
	val displayName: String

	/** @return attributes that are not part of core field definition attributes (may contain custom attributes) */
	val additionalAttributes: Map<String, Any>

	/** @return default value for field */
	val defaultValue: String?

	/** @return returns the Java type (int,boolean, String...) */
	val javaType: String

	/** @return length of the field in characters */
	val length: Int

	/** @return if the field is a key column */
	val key: Boolean

	/** @return if the field is required */
	val required: Boolean

	/** @return the null value of the field if applicable */
	val nullValue: String?

	/** @return field type that is represented by this field. It is subclass of FieldType */
	val fieldType: Class<out FieldType>

	/**
	 * A definition counts as empty by its name alone. Length, type, defaults and the other
	 * attributes are not consulted, so a fully populated definition whose name is "" still reports
	 * empty.
	 */
	fun empty(): Boolean {
		// Only a zero-length name qualifies. isEmpty does not trim, so a name of two spaces has
		// length 2 and is not empty.
		return name.isEmpty()
	}

}
