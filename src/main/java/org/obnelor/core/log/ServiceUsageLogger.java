/*
 * Logger for service calls: log records a call with its duration, session, input, result and
 * source, error records a failure, and each returns a Future of UsageCounters.
 */
package org.obnelor.core.log;

import java.util.concurrent.Future;

/**
 * Records calls of generated services.
 */
public interface ServiceUsageLogger extends ApiLogger {

	Future<UsageCounters> log(String serviceName, long duration, String sessionId, Object inputFields, Object result,
			String source);

	Future<UsageCounters> error(Exception e, String serviceName, String sessionId);
}
