/*
 * Contract for a named one-way value conversion from F to T.
 */
package org.obnelor.impl.services.ws.converter;

public interface BinderValueConverter<F, T> {

	public String getName();

	public T convert(Object value);

	public Class<F> getFrom();

	public Class<T> getTo();

	public boolean isMatch(String name);

}
