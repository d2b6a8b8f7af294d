/*
 * Parses decimal text into an Integer under the name "string-to-integer".
 */
package org.obnelor.impl.services.ws.converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringToIntegerValueConverter implements BinderValueConverter<String, Integer> {
	private static final Logger log = LoggerFactory.getLogger(StringToIntegerValueConverter.class);

	@Override
	public String getName() {
		return String.class.getSimpleName().toLowerCase() + "-to-" + Integer.class.getSimpleName().toLowerCase();
	}

	@Override
	public Integer convert(Object value) {
		try {
			String casted = getFrom().cast(value);
			// parseInt rejects null, non-digit text and out-of-range text such as "2147483648"
			// with NumberFormatException, which is logged and turned into null; a non-String value
			// throws ClassCastException instead.
			return Integer.parseInt(casted);
		} catch (NumberFormatException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public Class<String> getFrom() {
		return String.class;
	}

	@Override
	public Class<Integer> getTo() {
		return Integer.class;
	}

	@Override
	public boolean isMatch(String name) {
		return getName().equals(name);
	}

}
