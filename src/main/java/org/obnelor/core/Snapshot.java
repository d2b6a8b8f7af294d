package org.obnelor.core;

import java.io.Serializable;

/**
 * State of a legacy application as captured after an action (a screen, an RPC result).
 */
public interface Snapshot extends Serializable {
}
