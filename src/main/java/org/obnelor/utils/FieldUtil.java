package org.obnelor.utils;

import java.util.Date;

import org.apache.commons.lang3.ClassUtils;

public class FieldUtil {

	/**
	 * Simple value types: primitives and their wrappers, strings, numbers, enums and dates.
	 */
	public static boolean isPrimitive(Class<?> clazz) {
		return ClassUtils.isPrimitiveOrWrapper(clazz) || CharSequence.class.isAssignableFrom(clazz)
				|| Number.class.isAssignableFrom(clazz) || clazz.isEnum() || Date.class.isAssignableFrom(clazz);
	}

	/**
	 * The primitive type of a primitive or wrapper class, null for any other class.
	 */
	public static Class<?> getUnboxedClass(Class<?> clazz) {
		return clazz.isPrimitive() ? clazz : ClassUtils.wrapperToPrimitive(clazz);
	}
}
