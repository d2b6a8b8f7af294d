/*
 * Type or method annotation listing BindFrom output bindings, each filling an output endpoint from
 * result entities.
 */
package org.obnelor.core.annotations.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface BindOutputs {

	BindFrom[] endpoints();
}
