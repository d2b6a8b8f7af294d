/*
 * Field definition for business entities that adds list and key flags, presentation metadata
 * (description, example, allowable values, position), a non-null original name, setters for the
 * name and Java type, and a constraint.
 */
package org.obnelor.core.contract.definition;

import org.jetbrains.annotations.NotNull;
import org.obnelor.core.contract.BusinessFieldConstraint;
import org.obnelor.core.model.field.FieldDefinition;

public interface BusinessFieldDefinition extends FieldDefinition {

	boolean isList();

	boolean isKey();

	Boolean getAllowEmptyValue();

	Boolean getReadOnly();

	String getDescription();

	String getExample();

	String getAllowableValues();

	Integer getPosition();

	@NotNull
	String getOriginalName();

	void setJavaTypeName(String javaDatatype);

	void setName(String fieldName);

	BusinessFieldConstraint getConstraint();

}
