/*
 * Keeps a session's last activity time as a mutable Date, read and replaced only through its
 * getter and setter.
 */
package org.obnelor.impl.support;

import java.util.Date;

import org.obnelor.core.SessionProperties;

public class SimpleSessionProperties implements SessionProperties {

	private static final long serialVersionUID = 1L;

	private Date lastActivity;

	public Date getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(Date lastActivity) {
		this.lastActivity = lastActivity;
	}
}
