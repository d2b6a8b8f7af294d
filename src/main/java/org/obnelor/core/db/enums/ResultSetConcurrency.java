/*
 * Names the two java.sql.ResultSet concurrency modes; getValue returns the matching int constant
 * for JDBC calls.
 */
package org.obnelor.core.db.enums;

import java.sql.ResultSet;

public enum ResultSetConcurrency {
	CONCUR_READ_ONLY(ResultSet.CONCUR_READ_ONLY), CONCUR_UPDATABLE(ResultSet.CONCUR_UPDATABLE);

	private final int value;

	ResultSetConcurrency(int value) {
		this.value = value;
	}

	/**
	 * The matching java.sql.ResultSet constant.
	 */
	public int getValue() {
		return value;
	}
}
