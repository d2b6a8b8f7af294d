/*
 * Supplies a mainframe converter built only from one project's CICS properties, so it needs no
 * other beans from the context.
 */
package io.ol.provider.mfcicsts.properties

import java.util.function.Supplier

import org.obnelor.utils.mf.utils.MFConverterUtil
import org.springframework.context.support.GenericApplicationContext

/**
 * Supplies the [MFConverterUtil] bean registered by [OLCicsProperties] for one project key.
 */
class MfConverterUtilSupplier(
    private val context: GenericApplicationContext,
    private val orchestratedKey: String,
    private val sdkProperties: OLCicsProperties.ProjectCicsProperties,
) : Supplier<MFConverterUtil> {
    /**
     * The arguments are passed by position, so their order must match the MFConverterUtil
     * constructor; each call returns a new instance.
     */
    override fun get() = MFConverterUtil(sdkProperties.codePage, sdkProperties.spacesAreNull, sdkProperties.treatEmptyStringAsLowValue, sdkProperties.spaceChar)
}
