/*
 * Runtime field annotation marking a list field, whose number of occurrences is given by count.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RpcList {

	/**
	 * Number of occurrences; 0 means not set.
	 */
	int count() default 0;

}
