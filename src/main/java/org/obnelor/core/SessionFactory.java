package org.obnelor.core;

/**
 * Creates sessions of type S configured by properties of type P.
 */
public interface SessionFactory<S, P> {
}
