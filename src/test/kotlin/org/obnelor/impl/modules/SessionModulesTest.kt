/*
 * Exercises two session modules. DefaultSessionRegistryModule must add its session to the
 * SessionsRegistry bean after connect and remove it on destroy, and AbstractSessionTrail keeps a
 * bounded list of snapshots with a movable cursor. MemorySessionsRegistry is registered in the
 * Spring context so the module can reach it. Shot carries only a number so positions can be
 * checked.
 */
package org.obnelor.impl.modules

import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.RpcConnection
import io.ol.core.rpc.RpcConnectionFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import org.obnelor.core.SessionsRegistry
import org.obnelor.core.Snapshot
import org.obnelor.core.rpc.RpcSession
import org.obnelor.impl.modules.registry.DefaultSessionRegistryModule
import org.obnelor.impl.modules.trail.AbstractSessionTrail
import org.obnelor.impl.rpc.support.DefaultRpcSession
import org.obnelor.impl.support.SimpleSessionProperties
import org.springframework.context.annotation.AnnotationConfigApplicationContext

class MemorySessionsRegistry : SessionsRegistry {
    val sessions = mutableSetOf<RpcSession>()
    override fun register(session: RpcSession) { sessions.add(session) }
    override fun unregister(session: RpcSession) { sessions.remove(session) }
}

class Shot(val n: Int) : Snapshot

class SessionModulesTest {

    /**
     * An anonymous subclass is needed because the trail is abstract; null is used for the case
     * with no history limit.
     */
    private fun trail(count: Int?) = object : AbstractSessionTrail<Shot>() {}.apply { historyCount = count }

    @Test
    fun `registry module registers the session and the trail keeps snapshots`() {
        val context = AnnotationConfigApplicationContext()
        context.register(MemorySessionsRegistry::class.java)
        context.register(DefaultSessionRegistryModule::class.java)
        context.refresh()
        val registry = context.getBean(MemorySessionsRegistry::class.java)
        val module = context.getBean(DefaultSessionRegistryModule::class.java)
        // Both connection methods throw, so the test passes only if registering and destroying
        // never open a connection.
        val factory = object : RpcConnectionFactory<RpcConnection<*, *>> {
            override fun getConnection(): RpcConnection<*, *> = error("no host")
            override fun getConnection(user: String, password: String): RpcConnection<*, *> = error("no host")
        }
        module.session = DefaultRpcSession("acme", rpcConnectionFactory = factory, timeoutProperties = TimeoutProperties())

        // The module is expected to register the session and stamp lastActivity on its
        // SimpleSessionProperties.
        module.afterConnect(null)
        assertEquals(setOf(module.session), registry.sessions)
        assertNotNull((module.session.properties as SimpleSessionProperties).lastActivity)
        module.destroy()
        assertEquals(emptySet<RpcSession>(), registry.sessions)
        context.close()

        val trail = trail(null)
        (1..3).forEach { trail.appendSnapshot(Shot(it)) }
        // With three snapshots and the cursor on the last, stepping back one lands on Shot 2.
        trail.advanceCurrent(-1)
        assertEquals(2, trail.current.n)
    }

    @Test
    fun `the trail keeps at most historyCount snapshots and its cursor stays inside`() {
        val trail = trail(2)
        (1..3).forEach { trail.appendSnapshot(Shot(it)) }
        // historyCount 2 drops the oldest: after appending 1, 2 and 3 only 2 and 3 remain.
        assertEquals(listOf(2, 3), trail.snapshots.map { it.n })
        assertEquals(3, trail.current.n)
        // Moves past either end are clamped: -5 stops at the first kept snapshot and +5 at the
        // last.
        trail.advanceCurrent(-5)
        assertEquals(2, trail.current.n)
        trail.advanceCurrent(5)
        assertEquals(3, trail.current.n)
    }
}
