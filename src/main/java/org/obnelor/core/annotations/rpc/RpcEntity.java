/*
 * Type annotation with entity name, display name and a deprecated language; SOURCE retention means
 * reflection cannot read it at runtime.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface RpcEntity {

	String name() default "$XX$";

	String displayName() default "$XX$";

	@Deprecated
	Languages language() default Languages.UNDEFINED;

}
