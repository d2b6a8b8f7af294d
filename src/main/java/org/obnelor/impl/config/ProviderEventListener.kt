/*
 * After a context refresh, asks every ProjectProperties bean to load its beans into the context,
 * which must be a GenericApplicationContext.
 */
package org.obnelor.impl.config

import org.obnelor.core.exceptions.OpenlegacyContextException
import org.obnelor.impl.properties.ProjectProperties
import org.springframework.context.ApplicationListener
import org.springframework.context.event.ContextRefreshedEvent
import org.springframework.context.support.GenericApplicationContext

class ProviderEventListener : ApplicationListener<ContextRefreshedEvent> {
    override fun onApplicationEvent(event: ContextRefreshedEvent) {
        val applicationContext = event.applicationContext
        // loadBeans needs a GenericApplicationContext, so any other context type is rejected with
        // OpenlegacyContextException.
        if (applicationContext is GenericApplicationContext) {
            // Called once per ProjectProperties bean on each refresh event received. With no such
            // beans, nothing happens.
            applicationContext
                    .getBeansOfType(ProjectProperties::class.java)
                    .values
                    .forEach { projectProperties ->
                        projectProperties.loadBeans(applicationContext)
                    }
        } else {
            throw OpenlegacyContextException("Application context must be a subtype of ${GenericApplicationContext::class.java.name}")
        }
    }
}
