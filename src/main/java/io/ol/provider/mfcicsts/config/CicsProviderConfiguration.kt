/*
 * Registers the CICS provider's default Spring beans: a properties object and a default HTTP
 * request customizer. Each bean is created only when the context has no bean of that type, so an
 * application's own bean takes its place.
 */
package io.ol.provider.mfcicsts.config

import io.ol.core.properties.TimeoutProperties
import io.ol.provider.mfcicsts.customizer.CicsHttpRequestCustomizer
import io.ol.provider.mfcicsts.customizer.DefaultCicsHttpRequestCustomizer
import io.ol.provider.mfcicsts.properties.OLCicsProperties
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class CicsProviderConfiguration {

    @Bean
    @ConditionalOnMissingBean(OLCicsProperties::class)
    open fun cicsProperties(
        projects: Map<String, OLCicsProperties.ProjectCicsProperties>?,
        timeoutProperties: TimeoutProperties
    ) = OLCicsProperties(projects.orEmpty().toMutableMap(), timeoutProperties)

    @Bean
    @ConditionalOnMissingBean(CicsHttpRequestCustomizer::class)
    open fun cicsHttpRequestCustomizer(): CicsHttpRequestCustomizer? = DefaultCicsHttpRequestCustomizer()
}
