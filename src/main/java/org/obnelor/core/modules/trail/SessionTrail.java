package org.obnelor.core.modules.trail;

import java.util.List;

import org.obnelor.core.Snapshot;

/**
 * History of the snapshots of a session, with a cursor on the current one.
 */
public interface SessionTrail<S extends Snapshot> {

	List<S> getSnapshots();

	void appendSnapshot(S snapshot);

	S getCurrent();

	void advanceCurrent(int steps);

	void clear();
}
