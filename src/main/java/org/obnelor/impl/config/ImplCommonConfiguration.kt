/*
 * Checks the license once the application is ready. It closes the context when no key is
 * configured or when validation throws, and test runs skip the check.
 */
package org.obnelor.impl.config

import io.ol.core.properties.LicenseProperties
import mu.KLogging
import org.obnelor.impl.util.LicenseBdUtil
import org.obnelor.license.LicenseUtil
import org.obnelor.license.exception.MissingLicenseException
import org.springframework.boot.context.event.ApplicationReadyEvent
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.context.annotation.Configuration
import org.springframework.context.event.EventListener

@Configuration
class ImplCommonConfiguration {
    companion object : KLogging()

    @EventListener(ApplicationReadyEvent::class)
    fun licenseListener(event: ApplicationReadyEvent) {
        /**
         * Returns early when LicenseBdUtil.isJunitContext() is true, so no LicenseProperties bean
         * is needed in that case.
         */
        if (LicenseBdUtil.isJunitContext()) {
            return
        }
        val licenseProperties = event.applicationContext.getBean(LicenseProperties::class.java)
        val key = licenseProperties.key

        if (key == null) {
            closeApplication(MissingLicenseException(), event.applicationContext)
        } else {
            // Any exception from validateLicense closes the context, not only license errors.
            try {
                LicenseUtil.validateLicense(key)
                logger.debug { "License is valid" }
            } catch (e: Exception) {
                closeApplication(e, event.applicationContext)
            }
        }

    }


    private fun closeApplication(e: Exception, context: ConfigurableApplicationContext) {
        // Logs the exception with its stack trace before closing, so the cause is recorded before
        // beans shut down.
        logger.error(e) { "Closing application: ${e.message}" }
        context.close()
    }
}
