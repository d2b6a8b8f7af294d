/*
 * Spring configuration whose only role is to import Jt400ProviderConfiguration so its beans
 * register.
 */
package io.ol.provider.jt400

import io.ol.provider.jt400.config.Jt400ProviderConfiguration
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

@Configuration
@Import(Jt400ProviderConfiguration::class)
class OLProviderRpcJt400AutoConfiguration
