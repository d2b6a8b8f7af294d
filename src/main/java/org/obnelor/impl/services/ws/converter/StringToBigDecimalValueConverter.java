/*
 * Parses decimal text into a BigDecimal under the name "string-to-bigdecimal".
 */
package org.obnelor.impl.services.ws.converter;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringToBigDecimalValueConverter implements BinderValueConverter<String, BigDecimal> {
	private static final Logger log = LoggerFactory.getLogger(StringToBigDecimalValueConverter.class);

	@Override
	public String getName() {
		return String.class.getSimpleName().toLowerCase() + "-to-" + BigDecimal.class.getSimpleName().toLowerCase();
	}

	@Override
	public BigDecimal convert(Object value) {
		try {
			String castedValue = getFrom().cast(value);
			// Scale comes from the text, so "12.50" keeps scale 2; null ends in a logged
			// NullPointerException and a null result, while malformed text throws an uncaught
			// NumberFormatException.
			return new BigDecimal(castedValue);
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public Class<String> getFrom() {
		return String.class;
	}

	@Override
	public Class<BigDecimal> getTo() {
		return BigDecimal.class;
	}

	@Override
	public boolean isMatch(String name) {
		return getName().equals(name);
	}

}
