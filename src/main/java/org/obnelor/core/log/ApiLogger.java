/*
 * Closeable logger contract whose close shuts down the implementation's executor and waits for
 * queued work, doing nothing if there is no executor.
 */
package org.obnelor.core.log;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public interface ApiLogger extends Closeable {

	enum Level {
		INFO("info"), TRACE("trace"), ERROR("error");

		String value;

		Level(String value) {
			this.value = value;
		}

		public String value() {
			return this.value;
		}
	}

	ExecutorService getExecutorService();

	@Override
	default void close() {
		ExecutorService service = getExecutorService();
		if (service == null) {
			return;
		}
		service.shutdown();
		try {
			// Waits at most one minute; if tasks are still running, close returns anyway without
			// forcing them to stop.
			service.awaitTermination(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

}
