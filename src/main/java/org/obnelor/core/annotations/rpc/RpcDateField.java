/*
 * Runtime field annotation holding date formatting settings: a pattern, a locale and a time zone
 * id, plus a flag for reading the value as epoch milliseconds.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RpcDateField {

	String pattern() default "yyyy-MM-dd";

	String locale() default "en";

	String timeZoneId() default "UTC";

	boolean epochMillis() default false;

}
