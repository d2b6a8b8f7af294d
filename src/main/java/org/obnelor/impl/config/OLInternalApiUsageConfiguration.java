/*
 * Registers a service that wraps whatever ApiUsageLogger the application defines.
 */
package org.obnelor.impl.config;

import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.impl.usage.ApiUsageLoggerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLInternalApiUsageConfiguration {

	/**
	 * With required = false the context can start without an ApiUsageLogger bean, and the service
	 * then receives null.
	 */
	@Bean
	public ApiUsageLoggerService apiUsageLoggerService(@Autowired(required = false) ApiUsageLogger apiUsageLogger) {
		return new ApiUsageLoggerService(apiUsageLogger);
	}


}
