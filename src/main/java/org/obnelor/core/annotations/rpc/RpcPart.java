/*
 * Runtime type annotation for part classes; all three attributes are deprecated and have defaults,
 * so it can be applied with no arguments.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RpcPart {

	@Deprecated
	String displayName() default "$XX$";

	@Deprecated
	String name() default "$XX$";

	@Deprecated
	String originalName() default "";

}
