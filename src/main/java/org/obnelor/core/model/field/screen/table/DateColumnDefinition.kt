/*
 * Describes one date-typed column of a screen table, combining column placement (startColumn,
 * endColumn, rowsOffset) with date settings (locale, timeZoneId, pattern, epochMillis). Only name,
 * startColumn, endColumn and targetEntity must be given. The other fields have defaults, such as
 * javaType set to the java.util.Date class name and the zone set to UTC. Columns sort by their
 * starting column.
 */
package org.obnelor.core.model.field.screen.table

import java.util.Date

import org.obnelor.core.model.field.DateFieldDefinition
import org.obnelor.core.model.field.ScreenFieldType
import org.obnelor.core.terminal.FieldAttributeType

data class DateColumnDefinition(override val name: String,
                                override val javaType: String = Date::class.java.name,
                                override val displayName: String = "",
                                override val defaultValue: String? = null,
                                override val fieldType: Class<out ScreenFieldType> = ScreenFieldType.General::class.java,
                                override val nullValue: String? = null,
                                override val required: Boolean = false,
                                override val length: Int = 0,
                                override val key: Boolean = false,
                                override val additionalAttributes: Map<String, Any> = mapOf(),
                                override val editable: Boolean = true,
                                override val attributeType: FieldAttributeType = FieldAttributeType.Value,
                                override val locale: String = "en",
                                override val timeZoneId: String = "UTC",
                                override val pattern: String = "",
                                override val startColumn: Int,
                                override val endColumn: Int,
                                override val rowsOffset: Int = 0,
                                override val targetEntity: String,
                                override val epochMillis: Boolean = false) :
    ColumnDefinition,
    DateFieldDefinition {
    // Gives a negative, zero or positive result by start column: a column starting at 4 compared
    // with one starting at 10 gives -6, so it sorts first.
    override fun compareTo(other: ColumnDefinition) = startColumn - other.startColumn

    // Uses ColumnDefinition's version of empty, named with super<ColumnDefinition> because the
    // class implements two interfaces.
    override fun empty(): Boolean {
        return super<ColumnDefinition>.empty()
    }
}
