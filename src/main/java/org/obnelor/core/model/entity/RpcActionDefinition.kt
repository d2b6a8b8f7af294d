package org.obnelor.core.model.entity

import org.obnelor.core.rpc.actions.RpcAction

/**
 * Action of an RPC entity and the host program it calls. A null displayName falls back to alias and
 * null attributes to an empty map.
 */
class RpcActionDefinition(
    val action: RpcAction,
    displayName: String? = null,
    override val alias: String = action.javaClass.simpleName,
    val programPath: String,
    additionalAttributes: Map<String, Any>? = null,
) : ActionDefinition {

    override val displayName: String = displayName ?: alias

    override val additionalAttributes: Map<String, Any> = additionalAttributes ?: emptyMap()

    override fun equals(other: Any?): Boolean =
        other is RpcActionDefinition && action == other.action && displayName == other.displayName && alias == other.alias &&
            programPath == other.programPath && additionalAttributes == other.additionalAttributes

    override fun hashCode(): Int = listOf(action, displayName, alias, programPath, additionalAttributes).hashCode()
}
