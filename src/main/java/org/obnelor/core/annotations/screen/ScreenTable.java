/*
 * Runtime type annotation naming a screen table; the name defaults to $XX$.
 */
package org.obnelor.core.annotations.screen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenTable {

	String name() default "$XX$";

}
