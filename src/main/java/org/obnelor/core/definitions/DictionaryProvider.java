package org.obnelor.core.definitions;

import java.util.Map;

import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;

/**
 * Loads the values of a dynamic enum field from a dictionary (model, key column, value column).
 */
public interface DictionaryProvider {

	Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value,
			ScreenEnumFieldDefinition enumFieldTypeDefinition);
}
