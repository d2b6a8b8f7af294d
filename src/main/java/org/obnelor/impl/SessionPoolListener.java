/*
 * Callback contract through which a session pool reports each session it creates or ends, passing
 * the session factory.
 */
package org.obnelor.impl;

import org.obnelor.core.SessionFactory;
import org.obnelor.core.exceptions.SessionInitException;

public interface SessionPoolListener {

	void newSession(SessionFactory<?, ?> providerFactory) throws SessionInitException;

	void endSession(SessionFactory<?, ?> providerFactory);
}
