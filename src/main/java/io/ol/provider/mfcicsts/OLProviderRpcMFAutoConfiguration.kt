/*
 * Spring configuration class that brings in the CICS provider configuration through Import.
 */
package io.ol.provider.mfcicsts

import io.ol.provider.mfcicsts.config.CicsProviderConfiguration

import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

@Configuration
@Import(CicsProviderConfiguration::class)
open class OLProviderRpcMFAutoConfiguration
