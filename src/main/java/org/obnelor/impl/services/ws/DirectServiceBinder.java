/*
 * Binds a service's input object into a destination and output entities into a result object,
 * using BindInputs or BindOutputs annotations whose endpoints are handed to the base class. For
 * inputs, the named service method's annotation wins and the input class's annotation is the
 * fallback. The overloads without a source and method name pass null for both. Each bound value
 * goes through convert, which picks a converter by name from the list given at construction.
 */
package org.obnelor.impl.services.ws;

import java.util.HashMap;
import java.util.List;

import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.impl.services.ws.converter.BinderValueConverter;

/**
 * The binder of generated services: the BindInputs/BindOutputs of the service method named, else those of the
 * input or output class, with the named value converters applied.
 */
public class DirectServiceBinder extends AbstractServiceBinder implements ServiceBinder {

	private final List<BinderValueConverter<?, ?>> converters;

	public DirectServiceBinder(List<BinderValueConverter<?, ?>> converters) {
		this.converters = converters;
	}

	@Override
	public <T> T bindInputs(Object src, String methodName, String alias, T dest, Object input) {
		// A null input leaves dest as it was and returns it.
		if (input == null) {
			return dest;
		}
		BindInputs bindInputs = getMethodAnnotation(src, methodName, BindInputs.class);
		if (bindInputs == null) {
			bindInputs = input.getClass().getAnnotation(BindInputs.class);
		}
		// With neither annotation, dest comes back unchanged.
		return bindInputs == null ? dest : bindInputs(bindInputs.endpoints(), alias, dest, input);
	}

	@Override
	public <T> T bindInputs(String alias, T dest, Object src) {
		return bindInputs(null, null, alias, dest, src);
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException {
		try {
			// The target class needs a no-argument constructor, and any reflective failure is
			// wrapped in OpenLegacyException.
			return bindOutput(src, methodName, targetClass.getDeclaredConstructor().newInstance(), aliases, entities);
		} catch (ReflectiveOperationException e) {
			throw new OpenLegacyException(e);
		}
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		BindOutputs bindOutputs = getBindOutputs(src, methodName);
		if (bindOutputs == null) {
			// Without BindOutputs, the base overload is handed a fresh empty map.
			return bindOutput(dest, new HashMap<String, Object>(), aliases, entities);
		}
		return bindOutputs(bindOutputs.endpoints(), dest, aliases, entities);
	}

	@Override
	public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		return bindOutput(null, null, targetClass, aliases, entities);
	}

	@Override
	public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		return bindOutput(null, null, dest, aliases, entities);
	}

	@Override
	protected Object convert(String converterName, Object value) {
		// A null or empty name means no conversion.
		if (converterName == null || converterName.isEmpty()) {
			return value;
		}
		// The first converter that accepts the name wins, so list order settles duplicate names.
		for (BinderValueConverter<?, ?> converter : converters) {
			if (converter.isMatch(converterName)) {
				return converter.convert(value);
			}
		}
		throw new IllegalArgumentException("No binder value converter named " + converterName);
	}
}
