package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One input binding: the SpEL expression is evaluated over the input object and its value is set at
 * endpoint of the entity bound under the given alias.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface BindTo {

	String expression();

	String endpoint();

	/**
	 * Name of a BinderValueConverter applied to the value; empty for none.
	 */
	String converter() default "";
}
