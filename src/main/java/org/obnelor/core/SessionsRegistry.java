package org.obnelor.core;

import org.obnelor.core.rpc.RpcSession;

/**
 * Keeps the sessions currently open.
 */
public interface SessionsRegistry {

	void register(RpcSession session);

	void unregister(RpcSession session);
}
