package org.obnelor.core.modules;

/**
 * A pluggable part of a session (login, registry, trail ...).
 */
public interface SessionModule {
}
