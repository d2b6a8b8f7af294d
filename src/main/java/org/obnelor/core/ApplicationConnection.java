package org.obnelor.core;

/**
 * Connection to a legacy application, producing snapshots of type S for actions of type A.
 */
public interface ApplicationConnection<S extends Snapshot, A extends RemoteAction> {

	void disconnect();

	Object getDelegate();

	boolean isConnected();
}
