package org.obnelor.core;

import java.io.Serializable;

/**
 * Runtime properties kept with a session.
 */
public interface SessionProperties extends Serializable {
}
