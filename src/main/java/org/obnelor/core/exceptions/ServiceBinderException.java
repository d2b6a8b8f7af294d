/*
 * Checked exception for a failed binding: the constructor folds expression, endpoint and field
 * names into the message and also keeps each for its getter.
 */
package org.obnelor.core.exceptions;

import java.util.List;

/**
 * Thrown when a binding expression fails; keeps the output field names the expression refers to.
 */
public class ServiceBinderException extends OpenLegacyException {

	private static final long serialVersionUID = 1L;

	private final List<String> fieldNames;
	private final String expression;
	private final String endpoint;

	public ServiceBinderException(List<String> fieldNames, String expression, String endpoint, Exception cause) {
		// The names list prints through its toString, e.g. [cust.name, order.id]; a null list
		// prints as null.
		super(String.format("Failed binding expression '%s' to endpoint '%s' (fields: %s)", expression, endpoint, fieldNames), cause);
		this.fieldNames = fieldNames;
		this.expression = expression;
		this.endpoint = endpoint;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public String getExpression() {
		return expression;
	}

	public String getEndpoint() {
		return endpoint;
	}
}
