/*
 * Boots a minimal non-web Spring Boot application whose only own bean is an EventListener
 * appending each EventType to a list. The test then starts, stops and closes the context and
 * checks that the auto-configured handler reported refresh, start and stop in that order.
 * DataSource auto-configuration is excluded by a command-line argument so no database is needed.
 */
package org.obnelor.impl.event

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.obnelor.core.event.EventListener
import org.obnelor.core.event.EventType
import org.springframework.boot.WebApplicationType
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableAutoConfiguration
open class EventsHostApplication {
    val events = mutableListOf<EventType>()

    @Bean
    open fun recordingListener() = EventListener { events.add(it) }
}

class ContextEventHandlerTest {

    @Test
    fun `the auto-configuration tells listeners of refresh, start and stop`() {
        val context = SpringApplicationBuilder(EventsHostApplication::class.java).web(WebApplicationType.NONE)
            .run("--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration")
        context.start()
        context.stop()
        val events = context.getBean(EventsHostApplication::class.java).events
        context.close()
        assertEquals(listOf(EventType.CONTEXT_REFRESH, EventType.CONTEXT_START, EventType.CONTEXT_STOP), events)
    }
}
