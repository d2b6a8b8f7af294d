/*
 * Runtime field annotation naming a dynamic function for the field; the name has no default, so
 * every use must supply it.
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
public @interface RpcDynamicField {

	String dynamicFunction();
}
