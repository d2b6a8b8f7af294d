/*
 * Registers an aspect that reports service usage to the application's ServiceUsageLogger.
 */
package org.obnelor.impl.config;

import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.impl.usage.ServiceUsageLoggerAspect;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLServiceUsageConfiguration {

    /**
     * This parameter is mandatory, so startup fails if no ServiceUsageLogger bean exists.
     */
    @Bean
    public ServiceUsageLoggerAspect serviceUsageLoggerAspect(ServiceUsageLogger serviceUsageLogger) {
        return new ServiceUsageLoggerAspect(serviceUsageLogger);
    }
}
