/*
 * Tests how dictionary providers turn table rows into dynamic enum values for a screen field. Each
 * test rebuilds the COLORS table in a named in-memory H2 database, which DB_CLOSE_DELAY=-1 keeps
 * alive between connections. It then opens a JdbcDictionaryProvider on that table through a
 * one-connection Hikari pool. DummyDictionaryProvider is expected to return null.
 */
package org.obnelor.impl.dictionary_enum

import com.zaxxer.hikari.HikariConfig
import java.lang.reflect.Proxy
import java.sql.DriverManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition

class DictionaryProvidersTest {

    private val url = "jdbc:h2:mem:dictionary;DB_CLOSE_DELAY=-1"
    /**
     * A JDK dynamic proxy where getName returns color and every other method returns null; the
     * expected display names color0 and color1 are that name plus the row index.
     */
    private val colorField = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScreenEnumFieldDefinition::class.java)) { _, method, _ ->
        if (method.name == "getName") "color" else null
    } as ScreenEnumFieldDefinition

    private fun provider(vararg rows: Pair<String, String>): JdbcDictionaryProvider {
        DriverManager.getConnection(url).use { connection ->
            connection.createStatement().use { it.execute("CREATE TABLE IF NOT EXISTS COLORS(CODE VARCHAR(5), LABEL VARCHAR(20))") }
            // The table outlives each connection, so it is emptied first or rows from the other
            // test would remain.
            connection.createStatement().use { it.execute("DELETE FROM COLORS") }
            connection.prepareStatement("INSERT INTO COLORS VALUES (?, ?)").use { insert ->
                rows.forEach { (code, label) -> insert.setString(1, code); insert.setString(2, label); insert.executeUpdate() }
            }
        }
        return JdbcDictionaryProvider(HikariConfig().apply { jdbcUrl = url; maximumPoolSize = 1 })
    }

    @Test
    fun `reads dynamic enum values from a table`() {
        val values = provider("R" to "Red", "G" to "Green").setDynamicEnumValues("COLORS", "CODE", "LABEL", colorField)
        assertEquals(mapOf("R" to SimpleDynamicEnumValue("R", 0, "color0", "Red"), "G" to SimpleDynamicEnumValue("G", 1, "color1", "Green")), values)
        assertNull(DummyDictionaryProvider().setDynamicEnumValues("COLORS", "CODE", "LABEL", colorField))
    }

    @Test
    fun `a repeated key keeps the last row and its index, a bad query gives null`() {
        // R appears twice; the map is expected to keep the later row Rouge with index 2, while G
        // keeps index 1.
        val jdbc = provider("R" to "Red", "G" to "Green", "R" to "Rouge")
        val values = jdbc.setDynamicEnumValues("COLORS", "CODE", "LABEL", colorField)!!
        assertEquals(setOf("R", "G"), values.keys)
        assertEquals(SimpleDynamicEnumValue("R", 2, "color2", "Rouge"), values["R"])
        assertNull(jdbc.setDynamicEnumValues("NO_SUCH_TABLE", "CODE", "LABEL", colorField))
    }
}
