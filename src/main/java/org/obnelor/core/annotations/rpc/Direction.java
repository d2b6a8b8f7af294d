package org.obnelor.core.annotations.rpc;

/**
 * Data flow of an RPC field. When a part and its field disagree, the higher order wins (see
 * EntityUtils.getEffectiveDirection).
 */
public enum Direction {
	INPUT_OUTPUT(0), INPUT(1), OUTPUT(1);

	private final int order;

	Direction(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}
}
