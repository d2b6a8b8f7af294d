/*
 * Runtime field annotation describing a field of a remote call: its original name, direction,
 * length, field and legacy type classes, display name, default and null values, a regular
 * expression, and required and reversed flags. Both defaultValue and nullValue default to the same
 * marker string that the entity annotations use for their names.
 */
package org.obnelor.core.annotations.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.obnelor.core.model.field.RpcFieldType;
import org.obnelor.core.model.legacy.type.LegacyType;
import org.obnelor.core.model.legacy.type.NoneLegacyType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RpcField {

	String originalName() default "";

	@Deprecated
	boolean key() default false;

	Direction direction() default Direction.INPUT_OUTPUT;

	int length() default 0;

	Class<? extends RpcFieldType> fieldType() default RpcFieldType.General.class;

	Class<? extends LegacyType> legacyType() default NoneLegacyType.class;

	String displayName() default "";

	String defaultValue() default "$XX$";

	@Deprecated
	int order() default -1;

	String nullValue() default "$XX$";

	String regularExpression() default "";

	boolean required() default false;

	boolean reversed() default false;

}
