package org.obnelor.core.modules.registry;

import org.obnelor.core.modules.SessionModule;

/**
 * Session module that keeps the session in the sessions registry.
 */
public interface Registry extends SessionModule {
}
