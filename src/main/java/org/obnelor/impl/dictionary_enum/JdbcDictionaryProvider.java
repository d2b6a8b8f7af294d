/*
 * Loads dynamic enum values from a database table through its own Hikari connection pool. Each
 * result row becomes an enum entry keyed by the row's key column.
 */
package org.obnelor.impl.dictionary_enum;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcDictionaryProvider implements DictionaryProvider {

	private static final Logger log = LoggerFactory.getLogger(JdbcDictionaryProvider.class);

	private final DataSource dataSource;

	/**
	 * Each instance opens its own pool from the given configuration.
	 */
	public JdbcDictionaryProvider(HikariConfig hikariConfig) {
		this.dataSource = new HikariDataSource(hikariConfig);
	}

	@Override
	public Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value,
			ScreenEnumFieldDefinition enumFieldTypeDefinition) {

		// model, key and value are inserted as the table and column names. Try-with-resources
		// closes the result set, statement and connection in reverse order.
		try (Connection connection = dataSource.getConnection();
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement
						.executeQuery(String.format("SELECT %1$s AS _KEY, %2$s AS _VALUE FROM %3$s", key, value, model))) {
			int count = 0;
			Map<String, DynamicEnumValue> dynamicEnumValues = new HashMap<>();
			while (resultSet.next()) {
				String enumKey = resultSet.getString("_KEY");
				String enumDisplay = resultSet.getString("_VALUE");
				// Each name is the field definition name plus the row ordinal, so a field named
				// status yields status0 and status1 for the first two rows.
				String enumName = enumFieldTypeDefinition.getName() + count;
				SimpleDynamicEnumValue dynamicEnum = new SimpleDynamicEnumValue(enumKey, count, enumName, enumDisplay);
				// A repeated key replaces the earlier entry while count still advances, so
				// ordinals can skip.
				dynamicEnumValues.put(enumKey, dynamicEnum);
				count++;
			}
			return dynamicEnumValues;
		} catch (Exception e) {
			// Any failure, from connecting to reading a column, is logged and returns null rather
			// than a partial map.
			log.error(e.getMessage(), e);
			return null;
		}
	}
}
