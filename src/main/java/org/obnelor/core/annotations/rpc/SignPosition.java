package org.obnelor.core.annotations.rpc;

/**
 * Position of the sign of a zoned (display) numeric field; the separate forms take a byte of their
 * own.
 */
public enum SignPosition {
	LEADING(false), TRAILING(false), LEADING_SEPARATE(true), TRAILING_SEPARATE(true);

	private final boolean separate;

	SignPosition(boolean separate) {
		this.separate = separate;
	}

	public boolean isSeparate() {
		return separate;
	}

	/**
	 * COBOL's default: the sign is carried in the zone of the last digit.
	 */
	public static SignPosition getDefault() {
		return TRAILING;
	}

	public static boolean isSeparate(SignPosition signPosition) {
		return signPosition != null && signPosition.isSeparate();
	}
}
