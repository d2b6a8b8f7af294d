/*
 * Input binding runs through bindInputs over a source object; output binding runs through the
 * protected bindOutput, which binds the destination's own BindOutputs via bindOutputs and then
 * recurses into fields whose types carry BindOutputs. The public bindOutput is left to subclasses,
 * and bindOutputList calls it once per row.
 */
package org.obnelor.impl.services.ws;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.core.exceptions.ServiceBinderException;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.EvaluationException;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * The binding engine of the service binders: SpEL expressions read values from the service input or
 * from the aliased result entities, and each value is set at its endpoint in the destination.
 */
public abstract class AbstractServiceBinder {

	private static final Log logger = LogFactory.getLog(AbstractServiceBinder.class);

	/**
	 * Auto-grows null references and collections, so setting customer.addresses[2].city creates
	 * the missing objects and list elements instead of failing.
	 */
	private final SpelExpressionParser parser = new SpelExpressionParser(new SpelParserConfiguration(true, true));

	public abstract <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException;

	/**
	 * Binds the endpoints of the given alias: an endpoint "alias.path" sets "path" in dest with the value of the
	 * expression over src; an endpoint without an alias prefix applies to every alias.
	 */
	public <T> T bindInputs(BindTo[] endpoints, String alias, T dest, Object src) {
		EvaluationContext context = createContext(src);
		for (BindTo bindTo : endpoints) {
			String endpoint = bindTo.endpoint();
			// With alias cust, cust.name is set as name, order.id is skipped unless dest has a
			// field order, and a plain id applies under every alias; a null alias keeps all
			// endpoints.
			if (alias != null && endpoint.startsWith(alias + ".")) {
				endpoint = endpoint.substring(alias.length() + 1);
			} else if (alias != null && endpoint.contains(".") && !isPathOf(dest, endpoint)) {
				continue;
			}
			// Null values are not set, and SpEL errors propagate unwrapped here, unlike in
			// bindOutputs.
			Object value = parser.parseExpression(bindTo.expression()).getValue(context);
			if (value != null) {
				parser.parseExpression(endpoint).setValue(dest, convert(bindTo.converter(), value));
			}
		}
		return dest;
	}

	/**
	 * Binds the BindOutputs of the destination's class, evaluated over the aliased entities.
	 */
	protected <T> T bindOutput(T dest, Map<String, Object> alreadyProcessedTypes, String[] aliases, Object... entities)
			throws OpenLegacyException {
		BindOutputs bindOutputs = dest.getClass().getAnnotation(BindOutputs.class);
		// Skips a class without BindOutputs or whose name was already processed; recording it
		// before recursing stops cycles such as an A holding a B that holds an A.
		if (bindOutputs == null || alreadyProcessedTypes.containsKey(dest.getClass().getName())) {
			return dest;
		}
		alreadyProcessedTypes.put(dest.getClass().getName(), dest);
		bindOutputs(bindOutputs.endpoints(), dest, aliases, entities);
		// Fields whose type carries its own BindOutputs are bound the same way; a type met before is skipped.
		for (Field field : FieldUtils.getAllFieldsList(dest.getClass())) {
			// Only instance fields, inherited ones included, whose declared type carries
			// BindOutputs.
			if (Modifier.isStatic(field.getModifiers()) || !field.getType().isAnnotationPresent(BindOutputs.class)
					|| alreadyProcessedTypes.containsKey(field.getType().getName())) {
				continue;
			}
			try {
				Object nested = FieldUtils.readField(field, dest, true);
				if (nested == null) {
					// A null field gets a new instance from its no-argument constructor and is
					// written back; a missing constructor ends up as OpenLegacyException.
					nested = field.getType().getDeclaredConstructor().newInstance();
					FieldUtils.writeField(field, dest, nested, true);
				}
				bindOutput(nested, alreadyProcessedTypes, aliases, entities);
			} catch (ReflectiveOperationException e) {
				throw new OpenLegacyException(e);
			}
		}
		return dest;
	}

	protected <T> T bindOutputs(BindFrom[] endpoints, T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		// Aliases pair with entities by index, e.g. [cust, order] with [c, o] makes cust name c;
		// unequal lengths fail before any binding.
		if (aliases.length != entities.length) {
			throw new OpenLegacyException("'aliases' array must be the same length and in the same order as provided 'entities' count");
		}
		for (Object entity : entities) {
			setDefaultValues(entity);
		}
		// The root maps each alias to its entity.
		EvaluationContext context = createContext(createWrapper(aliases, entities));
		for (BindFrom bindFrom : endpoints) {
			try {
				Object value = parser.parseExpression(bindFrom.expression()).getValue(context);
				if (value != null) {
					parser.parseExpression(bindFrom.endpoint()).setValue(dest, convert(bindFrom.converter(), value));
				}
			} catch (ParseException | EvaluationException | NullPointerException e) {
				logger.error(String.format("Error when binding '%s' to '%s' - %s", bindFrom.expression(), bindFrom.endpoint(),
						e.getMessage()));
				// NullPointerException is caught too; the exception lists the alias references the
				// expression reads, e.g. [cust.name, order.id] for cust.name + order.id.
				throw new ServiceBinderException(getFieldNamesFromOutput(bindFrom.expression(), aliases, entities),
						bindFrom.expression(), bindFrom.endpoint(), e);
			}
		}
		// After binding, dest's untouched null lists come back empty rather than null.
		setDefaultValues(dest);
		return dest;
	}

	public <T> List<T> bindOutputList(Object src, String methodName, Class<T> targetClass, String[] aliases, List<?>... entities)
			throws OpenLegacyException {
		// Row count is the longest list, null lists counting as empty; sizes 3 and 1 give 3 rows.
		int size = 0;
		for (List<?> list : entities) {
			size = Math.max(size, list == null ? 0 : list.size());
		}
		List<T> result = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			Object[] row = new Object[entities.length];
			for (int j = 0; j < entities.length; j++) {
				// Shorter or null lists give null past their end, so with sizes 3 and 1 row 2 is
				// [first[2], null].
				row[j] = entities[j] != null && i < entities[j].size() ? entities[j].get(i) : null;
			}
			result.add(bindOutput(src, methodName, targetClass, aliases, row));
		}
		return result;
	}

	/**
	 * The BindOutputs of the first method of src's class with that name that carries one, or null.
	 */
	protected BindOutputs getBindOutputs(Object src, String methodName) {
		return getMethodAnnotation(src, methodName, BindOutputs.class);
	}

	protected <A extends Annotation> A getMethodAnnotation(Object src, String methodName, Class<A> annotationType) {
		if (src == null || methodName == null) {
			return null;
		}
		// getMethods lists public methods, inherited ones included, in no set order, so among
		// overloads any annotated one may win.
		for (Method method : src.getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.isAnnotationPresent(annotationType)) {
				return method.getAnnotation(annotationType);
			}
		}
		return null;
	}

	/**
	 * Gives each null list field of the object an empty list, so expressions can walk and grow it.
	 */
	protected void setDefaultValues(Object object) {
		// Null and Map objects are left untouched.
		if (object == null || object instanceof Map) {
			return;
		}
		for (Field field : FieldUtils.getAllFieldsList(object.getClass())) {
			// Only non-static, non-final fields whose type can hold an ArrayList, such as List,
			// Collection or even Object.
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
					|| !field.getType().isAssignableFrom(ArrayList.class)) {
				continue;
			}
			try {
				// Fields that already hold a value keep it.
				if (FieldUtils.readField(field, object, true) == null) {
					FieldUtils.writeField(field, object, new ArrayList<Object>(), true);
				}
			} catch (IllegalAccessException | RuntimeException e) {
				// An inaccessible field is only logged at debug level; the loop goes on.
				logger.debug(String.format("Cannot set default value of %s - %s", field.getName(), e.getMessage()));
			}
		}
	}

	/**
	 * The SpEL root of the output expressions: each entity under its alias.
	 */
	protected Object createWrapper(String[] aliases, Object[] entities) {
		// Keeps alias order; a repeated alias keeps its last entity, e.g. [a, a] with [x, y] maps
		// a to y.
		Map<String, Object> wrapper = new LinkedHashMap<String, Object>();
		for (int i = 0; i < aliases.length; i++) {
			wrapper.put(aliases[i], entities[i]);
		}
		return wrapper;
	}

	/**
	 * The "alias.field" references of the expression, naming the entity fields it reads.
	 */
	protected List<String> getFieldNamesFromOutput(String expression, String[] aliases, Object[] entities) {
		List<String> fieldNames = new ArrayList<String>();
		for (String alias : aliases) {
			// The alias must start a word, so xcust.name never matches cust; results come alias by
			// alias and entities are not read.
			Matcher matcher = Pattern.compile("\\b" + Pattern.quote(alias) + "\\.([A-Za-z_][\\w.]*)").matcher(expression);
			while (matcher.find()) {
				fieldNames.add(alias + "." + matcher.group(1));
			}
		}
		return fieldNames;
	}

	protected Object convert(String converterName, Object value) {
		// Ignores the converter name and returns the value as is; subclasses may override.
		return value;
	}

	private EvaluationContext createContext(Object root) {
		StandardEvaluationContext context = new StandardEvaluationContext(root);
		// Lets dot notation read Map entries, as the alias wrapper root needs.
		context.addPropertyAccessor(new MapAccessor());
		return context;
	}

	private boolean isPathOf(Object dest, String endpoint) {
		// Checks only the first segment, order for order.id, including inherited and non-public
		// fields.
		return FieldUtils.getField(dest.getClass(), endpoint.substring(0, endpoint.indexOf('.')), true) != null;
	}
}
