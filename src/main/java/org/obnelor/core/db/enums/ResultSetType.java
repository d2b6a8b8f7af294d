/*
 * Names the three java.sql.ResultSet scroll types; getValue returns the matching int constant that
 * JDBC statement creation expects.
 */
package org.obnelor.core.db.enums;

import java.sql.ResultSet;

public enum ResultSetType {
	TYPE_FORWARD_ONLY(ResultSet.TYPE_FORWARD_ONLY), TYPE_SCROLL_INSENSITIVE(ResultSet.TYPE_SCROLL_INSENSITIVE), TYPE_SCROLL_SENSITIVE(
			ResultSet.TYPE_SCROLL_SENSITIVE);

	private final int value;

	ResultSetType(int value) {
		this.value = value;
	}

	/**
	 * The matching java.sql.ResultSet constant.
	 */
	public int getValue() {
		return value;
	}
}
