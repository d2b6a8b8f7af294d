package org.obnelor.impl.usage;

import org.obnelor.core.log.ApiUsageLogger;

/**
 * Holds the application's API usage logger, or null when it has none.
 */
public class ApiUsageLoggerService {

	private final ApiUsageLogger apiUsageLogger;

	public ApiUsageLoggerService(ApiUsageLogger apiUsageLogger) {
		this.apiUsageLogger = apiUsageLogger;
	}
}
