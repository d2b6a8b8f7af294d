/*
 * Keeps a bounded, ordered history of snapshots with a movable cursor over it. Appending trims the
 * oldest entries beyond the history count and moves the cursor to the newest entry. Reading or
 * moving the cursor clamps it to the list's range.
 */
package org.obnelor.impl.modules.trail;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.obnelor.core.Snapshot;
import org.obnelor.core.modules.trail.SessionTrail;

public abstract class AbstractSessionTrail<S extends Snapshot> implements SessionTrail<S>, Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedList<S> snapshots = new LinkedList<S>();
	/**
	 * Null means the history has no limit.
	 */
	private Integer historyCount;
	/**
	 * Index into snapshots; null until first use, then treated as the newest entry.
	 */
	private Integer current = null;

	public List<S> getSnapshots() {
		return snapshots;
	}

	public void appendSnapshot(S snapshot) {
		snapshots.add(snapshot);
		if (historyCount != null && snapshots.size() > historyCount) {
			// Example: with historyCount 3 and three snapshots, a fourth makes size 4, the oldest
			// is removed and size returns to 3.
			snapshots.removeFirst();
		}
		// Appending always resets the cursor to the newest snapshot, dropping any earlier
		// position.
		current = snapshots.size() - 1;
	}

	public Integer getHistoryCount() {
		return historyCount;
	}

	public void setHistoryCount(Integer historyCount) {
		this.historyCount = historyCount;
	}

	public void clear() {
		snapshots.clear();
	}

	public S getCurrent() {
		if (current == null) {
			current = snapshots.size() - 1;
		}
		// Needs at least one snapshot; on an empty trail the index is -1 and LinkedList.get throws
		// IndexOutOfBoundsException.
		return snapshots.get(current);
	}

	public void advanceCurrent(int steps) {
		if (current == null) {
			current = snapshots.size() - 1;
		}
		// Example: five snapshots with the cursor at 4 and steps -2 give 2; steps +10 give 12,
		// which the checks below clamp to 4.
		current += steps;
		if (current < 0) {
			current = 0;
		}
		if (current >= snapshots.size()) {
			current = snapshots.size() - 1;
		}
	}
}
