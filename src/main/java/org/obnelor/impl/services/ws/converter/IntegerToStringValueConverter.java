/*
 * Formats an Integer as decimal text under the name "integer-to-string".
 */
package org.obnelor.impl.services.ws.converter;

public class IntegerToStringValueConverter implements BinderValueConverter<Integer, String> {

	@Override
	public String getName() {
		return Integer.class.getSimpleName().toLowerCase() + "-to-" + String.class.getSimpleName().toLowerCase();
	}

	@Override
	public String convert(Object value) {
		// A non-Integer value throws ClassCastException; a null passes the cast, and
		// String.valueOf returns the text "null".
		Integer castedValue = getFrom().cast(value);
		return String.valueOf(castedValue);
	}

	@Override
	public Class<Integer> getFrom() {
		return Integer.class;
	}

	@Override
	public Class<String> getTo() {
		return String.class;
	}

	@Override
	public boolean isMatch(String name) {
		return getName().equals(name);
	}

}
