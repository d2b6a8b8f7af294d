/*
 * Turns a BigDecimal into plain decimal text under the name "bigdecimal-to-string", which isMatch
 * compares exactly.
 */
package org.obnelor.impl.services.ws.converter;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigDecimalToStringValueConverter implements BinderValueConverter<BigDecimal, String> {
	private static final Logger log = LoggerFactory.getLogger(BigDecimalToStringValueConverter.class);

	@Override
	public String getName() {
		return BigDecimal.class.getSimpleName().toLowerCase() + "-to-" + String.class.getSimpleName().toLowerCase();
	}

	@Override
	public String convert(Object value) {
		try {
			BigDecimal castedValue = getFrom().cast(value);
			// toPlainString avoids exponent notation, so 1E+3 becomes "1000"; a null value fails
			// here, is logged and yields null.
			return castedValue.toPlainString();
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public Class<BigDecimal> getFrom() {
		return BigDecimal.class;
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
