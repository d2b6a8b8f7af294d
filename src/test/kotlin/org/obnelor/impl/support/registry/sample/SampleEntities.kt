/*
 * Sample entities for the registry test. Account declares one execute action on program ACCPROG,
 * and NoDefinition implements RpcEntity without overriding entityDefinition.
 */
package org.obnelor.impl.support.registry.sample

import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.core.rpc.actions.RpcActions

class Account : RpcEntity {
    override fun entityDefinition(): RpcEntityDefinition = RpcEntityDefinitionImpl("Account", Account::class.java.name,
        actionDefinitions = listOf(RpcActionDefinition(RpcActions.execute(), null, "Account", "ACCPROG", null)))
}

class NoDefinition : RpcEntity
