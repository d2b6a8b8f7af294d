package io.ol.provider.mfcicsts.properties

import io.ol.provider.mfcicsts.CicsHeaderService

import java.util.function.Supplier

import org.springframework.context.support.GenericApplicationContext

/**
 * Supplies the [CicsHeaderService] bean registered by [OLCicsProperties] for one project key.
 */
class CicsHeaderServiceSupplier(
    private val context: GenericApplicationContext,
    private val orchestratedKey: String,
    private val sdkProperties: OLCicsProperties.ProjectCicsProperties,
) : Supplier<CicsHeaderService> {
    /**
     * Each call builds a new service.
     */
    override fun get() = CicsHeaderService(sdkProperties)
}
