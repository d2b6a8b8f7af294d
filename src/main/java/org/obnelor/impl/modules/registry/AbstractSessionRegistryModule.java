/*
 * Keeps a session's entry in the shared sessions registry in step with the session's life. After a
 * connection it registers the session, and it records the session's last activity time after
 * connecting and after each remote action. On destroy it removes the session again. The registry
 * is fetched from the Spring application context on every use rather than stored in the module.
 */
package org.obnelor.impl.modules.registry;

import java.util.Date;

import org.obnelor.core.ApplicationConnection;
import org.obnelor.core.RemoteAction;
import org.obnelor.core.SessionsRegistry;
import org.obnelor.core.Snapshot;
import org.obnelor.core.modules.registry.Registry;
import org.obnelor.impl.support.SessionModuleAdapter;
import org.obnelor.impl.support.SimpleSessionProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class AbstractSessionRegistryModule extends SessionModuleAdapter implements Registry {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized with the module; Spring injects it.
	 */
	@Autowired
	private transient ApplicationContext applicationContext;

	public void beforeConnect(ApplicationConnection connection) {
		// nothing to do
	}

	public void afterConnect(ApplicationConnection connection) {
		// The session is registered before its first activity time is set, so the registry entry
		// exists by the time the timestamp is written.
		getSessionsRegistry().register(getSession());
		setLastActivity();
	}

	public void afterAction(ApplicationConnection connection, RemoteAction action, Snapshot result) {
		setLastActivity();
	}

	public void destroy() {
		// Reverses the registration made in afterConnect.
		getSessionsRegistry().unregister(getSession());
	}

	private void setLastActivity() {
		((SimpleSessionProperties)getSession().getProperties()).setLastActivity(new Date());
	}

	private SessionsRegistry getSessionsRegistry() {
		return applicationContext.getBean(SessionsRegistry.class);
	}

}
