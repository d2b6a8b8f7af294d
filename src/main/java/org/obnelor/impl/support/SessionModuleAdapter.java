package org.obnelor.impl.support;

import java.io.Serializable;

import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.rpc.RpcSession;

/**
 * Base of the session modules: keeps the session the module belongs to.
 */
public abstract class SessionModuleAdapter implements SessionModule, Serializable {

	private static final long serialVersionUID = 1L;

	private transient RpcSession session;

	public RpcSession getSession() {
		return session;
	}

	public void setSession(RpcSession session) {
		this.session = session;
	}
}
