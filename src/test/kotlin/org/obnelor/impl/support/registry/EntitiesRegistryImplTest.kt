/*
 * Tests the entity registry after it scans one package through RpcEntitiesRegistryLoader. It also
 * tests the lookup helpers that work on a loaded definition and the row count of a screen table.
 * The first test depends on the order of its steps. The registry is loaded first. Then Account's
 * definition is fetched from it, and that definition is reused for the package search and for
 * getAction.
 */
package org.obnelor.impl.support.registry

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.model.entity.ScreenTableDefinition
import org.obnelor.core.model.table.drilldown.DrilldownDefinition
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.rpc.actions.RpcAction
import org.obnelor.core.rpc.actions.RpcActions
import org.obnelor.impl.support.registry.sample.Account
import org.obnelor.impl.support.utils.getAction
import org.obnelor.impl.support.utils.getEffectiveDirection

class EntitiesRegistryImplTest {

    @Test
    fun `loads entity definitions from packages and finds them`() {
        val registry = EntitiesRegistryImpl(RpcEntitiesRegistryLoader(), listOf("org.obnelor.impl.support.registry.sample"))
        assertEquals(listOf(Account::class.java.name), registry.getAll().map { it.qualifiedName })
        val account = registry.get(Account::class.java.name) as RpcEntityDefinition
        // A prefix of the entity's package is enough: org.obnelor.impl matches Account, which
        // lives under org.obnelor.impl.support.registry.sample.
        assertEquals(listOf(account), registry.getEntitiesByPackageName(listOf("org.obnelor.impl")))
        // Missing names are handled differently by the two lookups: safeGet gives null, while get
        // throws IllegalStateException.
        assertNull(registry.safeGet("x.Missing"))
        assertThrows<IllegalStateException> { registry.get("x.Missing") }

        assertEquals("ACCPROG", (getAction(account, RpcActions.execute()) as RpcActionDefinition).programPath)
        // An action that Account does not declare makes getAction throw rather than return null.
        assertThrows<OpenLegacyRuntimeException> { getAction(account, object : RpcAction {}) }
        assertEquals(Direction.OUTPUT, getEffectiveDirection(Direction.INPUT_OUTPUT, Direction.OUTPUT))
        // Even a predicate that accepts everything is expected to give null from first here.
        assertNull(registry.first { true })
    }

    @Test
    fun `a screen table counts its start and end rows`() {
        fun table(rowGap: Int) = ScreenTableDefinition(name = "t", qualifiedName = "t.T", startRow = 5, endRow = 20, rowGap = rowGap, drilldownDefinition = object : DrilldownDefinition {}, selectionField = "")
        // Both values fit (endRow - startRow) / rowGap + 1 with integer division: 15 / 1 + 1 = 16
        // and 15 / 2 + 1 = 8.
        assertEquals(listOf(16, 8), listOf(table(1).maxRows, table(2).maxRows))
    }
}
