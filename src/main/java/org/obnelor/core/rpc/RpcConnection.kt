/*
 * Defines an RPC connection whose only required operation is invoke with a timeout; every other
 * method has a default that logs, does nothing, or throws OpenLegacyProviderException. Callers
 * pass an entity, a registry and an action definition to invoke and receive an entity of the same
 * type back. Implementations override the transaction, snapshot and connection-state methods only
 * when they support them.
 */
package org.obnelor.core.rpc

import mu.KLogging
import org.obnelor.core.ApplicationConnection
import org.obnelor.core.exceptions.OpenLegacyProviderException
import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.registry.EntitiesRegistry

interface RpcConnection : ApplicationConnection<RpcSnapshot, RpcInvokeAction> {

	/**
	 * The default accepts any credentials and only logs a warning, so a caller learns of missing
	 * login support only from the log.
	 */
	fun login(user: String, password: String) {
		logger.warn { "Login is not supported by this connection" }
	}

	fun beginTransaction(): String? {
		throw OpenLegacyProviderException("Unsupported method")
	}

	fun commit() {
		throw OpenLegacyProviderException("Unsupported method")
	}

	fun rollback() {
		throw OpenLegacyProviderException("Unsupported method")
	}

	// Invokes without a timeout
	fun <T : RpcEntity> invoke(
		registry: EntitiesRegistry,
		entity: T,
		action: RpcActionDefinition,
	): T = invoke(registry, entity, action, -1)

	/**
	 * This is the single abstract member; the three-argument overload forwards here with -1, so
	 * implementations must read -1 as no timeout.
	 */
	fun <T : RpcEntity> invoke(
		registry: EntitiesRegistry,
		entity: T,
		action: RpcActionDefinition,
		timeout: Long,
	): T

	@Deprecated("")
	fun getSnapshot(): RpcSnapshot {
		throw OpenLegacyProviderException("Unsupported method")
	}

	@Deprecated("")
	fun fetchSnapshot(): RpcSnapshot {
		throw OpenLegacyProviderException("Unsupported method")
	}

	@Deprecated("")
	fun doAction(sendAction: RpcInvokeAction) {
		throw OpenLegacyProviderException("Unsupported method")
	}

	override fun disconnect() {
		// Do nothing
	}

	override fun getDelegate(): Any {
		throw OpenLegacyProviderException("Unsupported method")
	}

	override fun isConnected(): Boolean {
		throw OpenLegacyProviderException("Unsupported method")
	}

	/**
	 * Supplies the logger used by the default login.
	 */
	companion object : KLogging()
}
