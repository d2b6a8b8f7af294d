/*
 * Implements the API usage logger as a no-op: nothing is recorded and every method returns null,
 * so callers receive no executor and no future to wait on.
 */
package org.obnelor.impl.log.dummy;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.log.UsageCounters;

public class DummyApiUsageLogger implements ApiUsageLogger {

	@Override
	public ExecutorService getExecutorService() {
		// Callers that submit work here must handle a null executor.
		return null;
	}

	@Override
	public void close() {}

	@Override
	public Future<UsageCounters> log(String orchestratedKey, String action, Object entity, String entityName,
			List<Object> keys, Long duration, String source) {
		return null;
	}

	@Override
	public Future<UsageCounters> error(Exception e, String orchestratedKey, String action, String entityName,
			Object entity) {
		return null;
	}
}
