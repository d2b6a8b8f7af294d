/*
 * Binds service inputs and outputs using the BindInputs or BindOutputs annotation on a named
 * method of a service object. When that method lacks the annotation, it falls back to the held
 * DefaultServiceBinder. Output binding evaluates each BindFrom expression with Spring Expression
 * Language against a wrapper of the aliased entities. Each non-null result is then written into
 * dest through the endpoint path.
 */
package org.obnelor.impl.services.ws;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.core.exceptions.ServiceBinderException;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationException;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

@Deprecated
public class MSBinder extends AbstractServiceBinder implements ServiceBinder {

	private static final Log logger = LogFactory.getLog(MSBinder.class);

	/**
	 * Fallback binder; for inputs it reads BindInputs from the input object's class instead of
	 * from a method.
	 */
	private DefaultServiceBinder defaultBinder = new DefaultServiceBinder();

	@Override
	public <T> T bindInputs(Object src, String methodName, String alias, T entity, Object input) {

		if (input == null || src == null || StringUtils.isBlank(methodName)) {
			return entity;
		}

		Method method = null;
		try {
			// getMethod finds only a public method whose one parameter type is exactly the runtime
			// class of input, so a method declared with a supertype parameter is not found and
			// entity comes back unchanged.
			method = src.getClass().getMethod(methodName, input.getClass());
		} catch (NoSuchMethodException | SecurityException e) {
			logger.error(String.format("Error when obtaining '%s' method: - %s", methodName, e.getMessage()));
			return entity;
		}
		BindInputs bindInput = method.getAnnotation(BindInputs.class);
		if (bindInput == null) {
			logger.debug(String.format("Cannot find required annotation '%s' on the method '%s'. Falling back to search it in the interface.",
					BindInputs.class.getSimpleName(), methodName));
			return defaultBinder.bindInputs(alias, entity, input);
		}

		BindTo[] endpoints = bindInput.endpoints();
		if (ArrayUtils.isEmpty(endpoints)) {
			return entity;
		}
		return bindInputs(endpoints, alias, entity, input);
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		try {
			// newInstance needs an accessible no-argument constructor; its failures are wrapped in
			// OpenLegacyException.
			T output = targetClass.newInstance();
			return bindOutput(src, methodName, output, aliases, entities);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new OpenLegacyException(e);
		}
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		// Aliases and entities are paired by position, so aliases {"a","b"} with a single entity
		// fails here before any binding.
		if (aliases.length != entities.length) {
			throw new OpenLegacyException("'aliases' array must be the same length and in the same order as provided 'entities' count");
		}

		BindOutputs bindOutputs = getBindOutputs(src, methodName);

		if (bindOutputs == null) {
			logger.debug(String.format("Cannot find required annotation '%s' on the method '%s'. Falling back to search it in the interface.",
					BindOutputs.class.getSimpleName(), methodName));
			return defaultBinder.bindOutput(dest, aliases, entities);
		}
		// Setting default values for aliased entities
		for (Object entity : entities) {
			// setDefaultValues runs on every entity before any expression reads them, and runs
			// again on dest once binding ends.
			setDefaultValues(entity);
		}
		StandardEvaluationContext context = new StandardEvaluationContext(createWrapper(aliases, entities));
		// MapAccessor lets expressions read Map entries with property syntax.
		context.addPropertyAccessor(new MapAccessor());

		// The two flags auto-grow null references and collections, so setting an endpoint such as
		// "address.city" creates a missing address object instead of failing.
		SpelParserConfiguration config = new SpelParserConfiguration(true, true);
		SpelExpressionParser parser = new SpelExpressionParser(config);

		for (BindFrom bindFrom : bindOutputs.endpoints()) {
			String expression = bindFrom.expression();
			String endpoint = bindFrom.endpoint();
			Object value = null;
			try {

				value = parser.parseExpression(expression).getValue(context);

				logger.debug(String.format("Expression: %s, Result: %s", expression, value));
			} catch (ParseException | EvaluationException | NullPointerException e) {
				// Any read failure, including a NullPointerException, aborts the whole binding
				// with a ServiceBinderException carrying the expression and endpoint.
				logger.error(String.format("Error when parsing expression: '%s' - %s", expression, e.getMessage()));
				List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
				throw new ServiceBinderException(fieldNames, expression, endpoint, e);
			}
			// A null result skips the endpoint, so dest keeps its existing value there.
			if (value != null) {
				try {

					// The endpoint is parsed as its own expression and assigned with dest as the
					// root, not the entity wrapper.
					parser.parseExpression(endpoint).setValue(dest, value);
				} catch (ParseException | EvaluationException e) {
					logger.error(String.format("Error when setting value '%s' to the endpoint '%s' - %s", value, endpoint, e.getMessage()),
							e);
					List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
					throw new ServiceBinderException(fieldNames, expression, endpoint, e);
				}
			}

		}
		setDefaultValues(dest);
		return dest;
	}

	/**
	 * The alias-only signatures skip method lookup and forward directly to the fallback binder.
	 */
	@Override
	public <T> T bindInputs(String alias, T dest, Object src) {
		return defaultBinder.bindInputs(alias, dest, src);
	}

	@Override
	public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		return defaultBinder.bindOutput(targetClass, aliases, entities);
	}

	@Override
	public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		return defaultBinder.bindOutput(dest, aliases, entities);
	}

}
