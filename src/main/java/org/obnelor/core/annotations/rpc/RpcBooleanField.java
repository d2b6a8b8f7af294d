/*
 * Runtime field annotation naming the legacy text for true and for false; the defaults are the
 * words themselves.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RpcBooleanField {

	String trueValue() default "true";

	String falseValue() default "false";

}
