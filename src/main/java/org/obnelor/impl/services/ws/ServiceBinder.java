package org.obnelor.impl.services.ws;

import java.util.List;

import org.obnelor.core.exceptions.OpenLegacyException;

/**
 * Responsible for data binding methods between result objects and response
 * objects.
 * <p>
 * This interface defined two types of mapping:
 * <ol>
 * <li>Mapping input DTOs data (the Request objects) to the result entities that
 * participates in the flow. The input DTO is passed as "input" parameter to
 * {@link #bindInputs(Object, String, String, Object, Object)} along with the
 * "dest" object to bind into.
 * <p>
 * <li>Mapping operation results from result entities (from different screens
 * and rpc programs operation) to operation output DTO. The
 * {@link #bindOutput(Object, String, Class, String[], Object...)} responsible for that mapping
 * and accepts {@link Class} parameter, optional aliases and result entities -
 * {@link Object} instances.
 * <p>
 * 
 */
public interface ServiceBinder {

	/**
	 * Copies values from input into dest, following BindInputs on the method named by methodName in
	 * src, and returns dest.
	 */
	public <T> T bindInputs(Object src, String methodName, String alias, T dest, Object input);

	/**
	 * Takes a list of entities (result) looks for
	 * {@link org.obnelor.core.annotations.services.BindOutputs}
	 * annotations on that "src" class and perform binding between those
	 * annotations and the properties provided in each entity.
	 * <p>
	 * <p>
	 * The binding performed for each property between a value in one of the
	 * provided result object {@link Object} and a value in output
	 * {@link Object} instance
	 * 
	 * @param src
	 *            - the src class with the service interface methods
	 * @param methodName
	 *            - name of the method from which the
	 *            {@link org.obnelor.core.annotations.services.BindOutputs}
	 *            annotation should be fetched
	 * @param targetClass
	 *            - the output class - can be used to create the output object
	 *            automatically
	 * @param aliases
	 * @param entities
	 * @return the output DTO object
	 */
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException;

	/**
	 * List form of bindOutput that takes lists of result entities and returns a list of
	 * targetClass instances.
	 */
	public <T> List<T> bindOutputList(Object src, String methodName, Class<T> targetClass, String[] aliases, List<?>... entities)
			throws OpenLegacyException;

	/**
	 * Same as the class-based bindOutput, but fills the given dest instead of creating a new
	 * instance.
	 */
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities) throws OpenLegacyException;

	/**
	 * These legacy overloads always throw unless an implementation overrides them. Both
	 * DefaultServiceBinder and MSBinder do.
	 */
	@Deprecated
	default public <T> T bindInputs(String alias, T dest, Object src) {
		throw new UnsupportedOperationException("Unsupported");
	}

	@Deprecated
	default public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("Unsupported");
	}

	@Deprecated
	default public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("Unsupported");
	}
}
