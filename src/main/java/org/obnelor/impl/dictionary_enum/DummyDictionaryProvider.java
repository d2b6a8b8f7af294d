/*
 * Fallback dictionary provider. Each lookup logs a warning asking for a real provider bean and
 * returns null instead of a value map, so callers must handle null.
 */
package org.obnelor.impl.dictionary_enum;

import java.util.Map;

import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DummyDictionaryProvider implements DictionaryProvider {

	private static final Logger log = LoggerFactory.getLogger(DummyDictionaryProvider.class);

	@Override
	public Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value,
			ScreenEnumFieldDefinition enumFieldTypeDefinition) {

		// The warning is logged on every call, not once.
		log.warn(
				"Field was defined as Dynamic Enum but using dummy dictionary_enum provider, please set a dictionary_enum provider bean");
		return null;
	}

}
