/*
 * Remote action that invokes an RPC, adding no members of its own.
 */
package org.obnelor.core.rpc

import org.obnelor.core.RemoteAction

interface RpcInvokeAction : RemoteAction
