/*
 * Implements the service usage logger as a no-op: calls record nothing, close does nothing, and
 * every method that returns a value returns null instead of an executor or future.
 */
package org.obnelor.impl.log.dummy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.log.UsageCounters;

public class DummyServiceUsageLogger implements ServiceUsageLogger {

	@Override
	public ExecutorService getExecutorService() {
		return null;
	}

	@Override
	public void close() {}

	@Override
	public Future<UsageCounters> log(String serviceName, long duration, String sessionId, Object inputFields,
			Object result, String source) {
		return null;
	}

	@Override
	public Future<UsageCounters> error(Exception e, String serviceName, String sessionId) {
		return null;
	}

}
