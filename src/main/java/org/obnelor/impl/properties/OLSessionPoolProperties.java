package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds session pool settings: one auto-cleanup block and a map of per-key pool configurations,
 * each with defaults already set. Setters replace the whole cleanup object or map instead of
 * merging.
 */
public class OLSessionPoolProperties {

	private OLSessionPoolCleanupProperties autoCleanup = new OLSessionPoolCleanupProperties();
	/**
	 * Starts empty, so looking up an unconfigured key returns null rather than throwing.
	 */
	private Map<String, OLSessionPoolConfigurationProperties> config = new HashMap<>();

	public OLSessionPoolCleanupProperties getAutoCleanup() {
		return autoCleanup;
	}

	public Map<String, OLSessionPoolConfigurationProperties> getConfig() {
		return config;
	}

	public void setAutoCleanup(final OLSessionPoolCleanupProperties autoCleanup) {
		this.autoCleanup = autoCleanup;
	}

	public void setConfig(final Map<String, OLSessionPoolConfigurationProperties> config) {
		this.config = config;
	}

	public static class OLSessionPoolConfigurationProperties {

		/**
		 * Two connections per pool unless configured.
		 */
		private Integer maxConnections = 2;
		/**
		 * Keep-alive interval of 60000 unless configured.
		 */
		private Integer keepAliveInterval = 60_000;

		public Integer getMaxConnections() {
			return maxConnections;
		}

		public Integer getKeepAliveInterval() {
			return keepAliveInterval;
		}

		public void setMaxConnections(final Integer maxConnections) {
			this.maxConnections = maxConnections;
		}

		public void setKeepAliveInterval(final Integer keepAliveInterval) {
			this.keepAliveInterval = keepAliveInterval;
		}
	}

	public static class OLSessionPoolCleanupProperties {

		/**
		 * Cleanup is on unless disabled.
		 */
		private boolean enabled = true;
		/**
		 * Zero unless configured.
		 */
		private int minimumSessions = 0;
		/**
		 * Idle timeout of 360 unless configured.
		 */
		private int idleTimeout = 360;

		public boolean isEnabled() {
			return enabled;
		}

		public int getMinimumSessions() {
			return minimumSessions;
		}

		public int getIdleTimeout() {
			return idleTimeout;
		}

		public void setEnabled(final boolean enabled) {
			this.enabled = enabled;
		}

		public void setMinimumSessions(final int minimumSessions) {
			this.minimumSessions = minimumSessions;
		}

		public void setIdleTimeout(final int idleTimeout) {
			this.idleTimeout = idleTimeout;
		}
	}
}
