package org.obnelor.impl.event

import java.util.function.Supplier
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.obnelor.core.event.EventListener
import org.obnelor.core.event.EventType
import org.springframework.context.annotation.AnnotationConfigApplicationContext

class ContextEventHandlerTest {

    @Test
    fun `listeners are told of refresh, start and stop`() {
        val events = mutableListOf<EventType>()
        val context = AnnotationConfigApplicationContext()
        context.register(ContextEventHandler::class.java)
        context.registerBean("listener", EventListener::class.java, Supplier { EventListener { events.add(it) } })
        context.refresh()
        context.start()
        context.stop()
        context.close()
        assertEquals(listOf(EventType.CONTEXT_REFRESH, EventType.CONTEXT_START, EventType.CONTEXT_STOP), events)
    }
}
