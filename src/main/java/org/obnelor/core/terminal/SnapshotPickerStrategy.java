package org.obnelor.core.terminal;

import java.util.Set;

import org.obnelor.core.Snapshot;

/**
 * Picks the snapshot that represents a group of similar snapshots.
 */
public interface SnapshotPickerStrategy<S extends Snapshot> {

	S pickRepresenter(Set<S> snapshots);
}
