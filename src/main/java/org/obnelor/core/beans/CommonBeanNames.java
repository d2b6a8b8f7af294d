/*
 * Shared bean name strings: suffixes for session, trail, login and menu module beans, plus full
 * names for the registry loader and the entities registry.
 */
package org.obnelor.core.beans;

public interface CommonBeanNames {

	static final String SESSION_SUFFIX = "Session";
	static final String TRAIL_MODULE_SUFFIX = "TrailModule";
	static final String LOGIN_MODULE_SUFFIX = "LoginModule";
	static final String MENU_MODULE_SUFFIX = "MenuModule";
	static final String REGISTRY_LOADER = "registryLoader";
	static final String ENTITIES_REGISTRY = "entitiesRegistry";

}
