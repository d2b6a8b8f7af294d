/*
 * Holds database settings for each named project and the property-name templates used to look them
 * up. After injection, init replaces each project's default query timeout with the JDBC backend
 * timeout from the shared timeout properties, when one is configured. Each project entry carries
 * connection, schema, result-set, timezone, commit and pool settings; pool settings live in a
 * nested object with their own defaults.
 */
package org.obnelor.impl.properties;

import io.ol.core.properties.TimeoutProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.obnelor.core.db.enums.ResultSetConcurrency;
import org.obnelor.core.db.enums.ResultSetType;
import org.obnelor.core.definitions.BackendSolution;
import org.springframework.beans.factory.annotation.Autowired;

public class OLDatabaseProperties {

	public static final String OL_DATABASE_PREFIX = "ol.database";
	/**
	 * Default query timeout; init also uses it to tell which projects still have the default.
	 */
	public static final int DEFAULT_TIMEOUT = 60_000;
	/**
	 * The %s stands for the project name, so String.format(DATABASE_URL_PROPERTY, "sales") gives
	 * "ol.database.project.sales.url".
	 */
	private static final String OL_DATABASE_PROJECT_PREFIX = OL_DATABASE_PREFIX + ".project.%s.";
	public static final String DATABASE_URL_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "url";
	public static final String DATABASE_USER_NAME_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "username";
	public static final String DATABASE_PASSWORD_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "password";
	public static final String DATABASE_CONNECTION_TEST_QUERY_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "connectionTestQuery";
	/**
	 * Settings keyed by project name; init requires this map to be set whenever a JDBC backend
	 * timeout exists.
	 */
	private Map<String, OLDatabaseProjectProperties> project;

	@Autowired
	private TimeoutProperties olTimeoutProperties;

	/**
	 * Runs once Spring has injected the timeout properties, so the override sees both the project
	 * map and the backend timeouts.
	 */
	@PostConstruct
	public void init() {
		Long backendDefaultTimeout = olTimeoutProperties.getBackend().get(BackendSolution.JDBC);
		if (backendDefaultTimeout != null) {
			project.forEach((projectName, olDatabaseProjectProperties) -> {
				// Only values equal to DEFAULT_TIMEOUT are replaced, so a timeout set explicitly
				// to 60000 is also overridden, while any other configured value is kept. Example:
				// a backend timeout of 30000 turns a default of 60000 into 30000 and leaves a
				// configured 45000 as is.
				if (olDatabaseProjectProperties.queryTimeout == DEFAULT_TIMEOUT) {
					// Reads the nested class's private field directly, which Java allows inside
					// the enclosing class; intValue truncates the Long to an int.
					olDatabaseProjectProperties.queryTimeout = backendDefaultTimeout.intValue();
				}
			});
		}
	}

	public Map<String, OLDatabaseProjectProperties> getProject() {
		return project;
	}

	public TimeoutProperties getOlTimeoutProperties() {
		return olTimeoutProperties;
	}

	public void setProject(final Map<String, OLDatabaseProjectProperties> project) {
		this.project = project;
	}

	public void setOlTimeoutProperties(final TimeoutProperties olTimeoutProperties) {
		this.olTimeoutProperties = olTimeoutProperties;
	}

	public static class OLDatabaseProjectProperties {

		private String url;
		private String driverClassName;
		private String username;
		private String password;
		/**
		 * Defaults to "validate" unless configured.
		 */
		private String hbm2ddlAuto = "validate";
		private ResultSetType resultSetType;
		private ResultSetConcurrency resultSetConcurrency;
		private Map<String, String> additionalProperties = new HashMap<>();
		/**
		 * Starts at DEFAULT_TIMEOUT, which lets init detect untouched values.
		 */
		private Integer queryTimeout = DEFAULT_TIMEOUT;
		private TimeZone timezone;
		/**
		 * Auto-commit is off unless configured.
		 */
		private Boolean autoCommitMode = false;
		/**
		 * Created eagerly, so a project without pool settings still gets the pool defaults.
		 */
		private DatasourcePoolProperties pool = new DatasourcePoolProperties();
		/**
		 * Null unless a test query is configured.
		 */
		private String connectionTestQuery = null;

		public String getUrl() {
			return url;
		}

		public String getDriverClassName() {
			return driverClassName;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}

		public String getHbm2ddlAuto() {
			return hbm2ddlAuto;
		}

		public ResultSetType getResultSetType() {
			return resultSetType;
		}

		public ResultSetConcurrency getResultSetConcurrency() {
			return resultSetConcurrency;
		}

		public Map<String, String> getAdditionalProperties() {
			return additionalProperties;
		}

		public Integer getQueryTimeout() {
			return queryTimeout;
		}

		public TimeZone getTimezone() {
			return timezone;
		}

		public Boolean getAutoCommitMode() {
			return autoCommitMode;
		}

		public DatasourcePoolProperties getPool() {
			return pool;
		}

		public String getConnectionTestQuery() {
			return connectionTestQuery;
		}

		public void setUrl(final String url) {
			this.url = url;
		}

		public void setDriverClassName(final String driverClassName) {
			this.driverClassName = driverClassName;
		}

		public void setUsername(final String username) {
			this.username = username;
		}

		public void setPassword(final String password) {
			this.password = password;
		}

		public void setHbm2ddlAuto(final String hbm2ddlAuto) {
			this.hbm2ddlAuto = hbm2ddlAuto;
		}

		public void setResultSetType(final ResultSetType resultSetType) {
			this.resultSetType = resultSetType;
		}

		public void setResultSetConcurrency(final ResultSetConcurrency resultSetConcurrency) {
			this.resultSetConcurrency = resultSetConcurrency;
		}

		public void setAdditionalProperties(final Map<String, String> additionalProperties) {
			this.additionalProperties = additionalProperties;
		}

		public void setQueryTimeout(final Integer queryTimeout) {
			this.queryTimeout = queryTimeout;
		}

		public void setTimezone(final TimeZone timezone) {
			this.timezone = timezone;
		}

		public void setAutoCommitMode(final Boolean autoCommitMode) {
			this.autoCommitMode = autoCommitMode;
		}

		public void setPool(final DatasourcePoolProperties pool) {
			this.pool = pool;
		}

		public void setConnectionTestQuery(final String connectionTestQuery) {
			this.connectionTestQuery = connectionTestQuery;
		}
	}

	/**
	 * <pre>
	 *  project.‹projectName›.pool configuration. provided with fixed default values.
	 *  </pre>
	 */
	public static class DatasourcePoolProperties {

		/**
		 * At most five pooled connections unless configured.
		 */
		private int poolMaxSize = 5;
		private boolean useTimeZoneAsRegion = false;
		/**
		 * Starts empty, so callers can add to it without a null check.
		 */
		private Map<String, String> additionalProperties = new HashMap<>();

		public int getPoolMaxSize() {
			return poolMaxSize;
		}

		public boolean isUseTimeZoneAsRegion() {
			return useTimeZoneAsRegion;
		}

		public Map<String, String> getAdditionalProperties() {
			return additionalProperties;
		}

		public void setPoolMaxSize(final int poolMaxSize) {
			this.poolMaxSize = poolMaxSize;
		}

		public void setUseTimeZoneAsRegion(final boolean useTimeZoneAsRegion) {
			this.useTimeZoneAsRegion = useTimeZoneAsRegion;
		}

		public void setAdditionalProperties(final Map<String, String> additionalProperties) {
			this.additionalProperties = additionalProperties;
		}
	}
}
