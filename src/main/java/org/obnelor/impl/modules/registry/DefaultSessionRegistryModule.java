/*
 * Gives a concrete registry module that uses the inherited session registration behavior
 * unchanged.
 */
package org.obnelor.impl.modules.registry;

import org.obnelor.core.modules.registry.Registry;

public class DefaultSessionRegistryModule extends AbstractSessionRegistryModule implements Registry {

	private static final long serialVersionUID = 1L;

}
