package org.obnelor.core;

import java.io.Serializable;

/**
 * An action sent to a legacy application over an ApplicationConnection.
 */
public interface RemoteAction extends Serializable {
}
