package org.obnelor.impl.services.ws;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;

/**
 * Implement the interface {@link ServiceBinder}
 * 
 * This implementation holds input and output mapping via method
 * ({@link #bindInputs(String, Object, Object)} and
 * {@link #bindOutput(Class, String[], Object...)} parameters or via input
 * parameter {@link #bindOutput(Object, String[], Object...)}
 * <p>
 * The "alias" mechanism is support via accepting aliases array as parameter to
 * any of the {@link #bindOutput(Object, String[], Object...)} methods
 */
@Deprecated
public class DefaultServiceBinder extends AbstractServiceBinder implements ServiceBinder {

	private static final Log logger = LogFactory.getLog(DefaultServiceBinder.class);

	/**
	 * Binds the input object to the destination using the {@link BindInputs} annotation of the input class
	 */
	@Override
	public <T> T bindInputs(String alias, T dest, Object src) {

		// A null source binds nothing, so the destination comes back unchanged.
		if (src == null) {
			return dest;
		}

		// Check if the endpoints are defined by the annotation
		BindInputs bindInputs = src.getClass().getAnnotation(BindInputs.class);
		// Only a BindInputs annotation on the source's own class is read. Without one, nothing is
		// bound.
		if (bindInputs == null) {
			return dest;
		}

		BindTo[] endpoints = bindInputs.endpoints();
		// An annotation with no endpoints is treated like a missing annotation.
		if (ArrayUtils.isEmpty(endpoints)) {
			return dest;
		}
		return bindInputs(endpoints, alias, dest, src);
	}

	/**
	 * Creates an instance of the target class and binds the values of the given entities to it
	 * 
	 * @param targetClass
	 *            - the output class
	 * @param aliases
	 *            - aliases of the entities
	 * @param entities
	 *            - result entities to bind from
	 * @return the populated output instance
	 */
	@Override
	public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		// A fresh map for each call keeps processed-type state from carrying over from one call to
		// the next.
		Map<String, Object> alreadyProcessedTypes = new HashMap<String, Object>();
		try {
			// This needs an accessible no-argument constructor. Reflection failures are wrapped in
			// OpenLegacyException.
			T output = targetClass.newInstance();
			return bindOutput(output, alreadyProcessedTypes, aliases, entities);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new OpenLegacyException(e);
		} finally {
			// Runs even when binding throws, so the map never outlives this call.
			alreadyProcessedTypes.clear();
		}
	}

	@Override
	public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		Map<String, Object> alreadyProcessedTypes = new HashMap<String, Object>();
		T retVal = bindOutput(dest, alreadyProcessedTypes, aliases, entities);
		alreadyProcessedTypes.clear();
		return retVal;
	}

	/**
	 * Delegates to the base implementation
	 */
	@Override
	protected <T> T bindOutput(T dest, Map<String, Object> alreadyProcessedTypes, String[] aliases, Object... entities)
			throws OpenLegacyException {
		return super.bindOutput(dest, alreadyProcessedTypes, aliases, entities);
	}

	/**
	 * Lookups by method name are supported only by MSBinder. Here these overloads always throw.
	 */
	@Override
	public <T> T bindInputs(Object src, String methodName, String alias, T dest, Object input) {
		throw new UnsupportedOperationException("This method only for use in the Microservice binder");
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException {
		throw new UnsupportedOperationException("This method only for use in the Microservice binder");
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("This method only for use in the Microservice binder");
	}

}
