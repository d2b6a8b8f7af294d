package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One output binding: the SpEL expression is evaluated over the aliased result entities and its
 * value is set at endpoint of the output object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface BindFrom {

	String expression();

	String endpoint();

	/**
	 * Name of a BinderValueConverter applied to the value; empty for none.
	 */
	String converter() default "";
}
