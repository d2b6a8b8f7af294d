/*
 * Runtime annotation classifying an action as general, navigation or logical, with GENERAL as the
 * default.
 */
package org.obnelor.core.annotations.screen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Action {

	ActionType type() default ActionType.GENERAL;

	enum ActionType {
		GENERAL, NAVIGATION, LOGICAL
	}
}
