/*
 * Runtime field annotation that lists extra name and value attributes for a field through
 * Attribute entries.
 */
package org.obnelor.core.annotations.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The additional attributes of a field (FieldDefinition.additionalAttributes).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAttributes {

	Attribute[] value();
}
