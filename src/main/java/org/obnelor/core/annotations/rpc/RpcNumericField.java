package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The bound defaults stand for "no constraint" (RpcNumberFieldDefaultValues holds null for them).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RpcNumericField {

	int decimalPlaces() default 0;

	int intPrecision() default 0;

	double minimumValue() default -Double.MAX_VALUE;

	double maximumValue() default Double.MAX_VALUE;

}
