package org.obnelor.core.annotations.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One additional attribute (name and value) of a field, used inside FieldAttributes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Attribute {

	String name();

	String value();
}
