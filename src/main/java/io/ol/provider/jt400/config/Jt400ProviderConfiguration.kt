/*
 * Registers a default OLJt400Properties bean built from the shared TimeoutProperties, created only
 * when the application context has no OLJt400Properties bean, so one supplied by the application
 * takes precedence.
 */
package io.ol.provider.jt400.config

import io.ol.core.properties.TimeoutProperties
import io.ol.provider.jt400.properties.OLJt400Properties
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class Jt400ProviderConfiguration {

    @Bean
    @ConditionalOnMissingBean(OLJt400Properties::class)
    fun jt400Properties(timeoutProperties: TimeoutProperties): OLJt400Properties {
        return OLJt400Properties(timeoutProperties)
    }
}
