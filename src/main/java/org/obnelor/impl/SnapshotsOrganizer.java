/*
 * Groups snapshots into sets. Callers add batches of snapshots, read the groups, ask a picker
 * strategy for one representative per group, and call clear to start over.
 */
package org.obnelor.impl;

import java.util.Collection;
import java.util.Set;

import org.obnelor.core.Snapshot;
import org.obnelor.core.terminal.SnapshotPickerStrategy;

public interface SnapshotsOrganizer<SNAPSHOT extends Snapshot> {

	public abstract void add(Collection<SNAPSHOT> snapshots);

	public abstract Collection<Set<SNAPSHOT>> getGroups();

	public abstract Collection<SNAPSHOT> getGroupsRepresenters(SnapshotPickerStrategy<SNAPSHOT> snapshotPickerStrategy);

	public abstract void clear();

}
