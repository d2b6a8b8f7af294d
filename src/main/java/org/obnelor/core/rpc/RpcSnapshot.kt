/*
 * Snapshot of an RPC session, adding no members of its own.
 */
package org.obnelor.core.rpc

import org.obnelor.core.Snapshot

interface RpcSnapshot : Snapshot
