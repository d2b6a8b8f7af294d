package org.obnelor.core.model.entity

import org.obnelor.core.model.field.screen.table.ColumnDefinition
import org.obnelor.core.model.table.drilldown.DrilldownDefinition
import org.obnelor.core.modules.table.TableCollector
import org.obnelor.core.terminal.actions.TerminalActions

/**
 * maxRows defaults to (endRow - startRow) / rowGap + 1 with integer division, as both rows are
 * included, so rows 5 to 20 give 16, and with rowGap 2 give 8. A rowGap of 0 throws
 * ArithmeticException at construction unless maxRows is passed. Paging defaults to page_down and
 * page_up, and the default action to enter.
 */
data class ScreenTableDefinition(
    override val name: String,
    override val qualifiedName: String,
    override val displayName: String = "",
    override val fieldDefinitions: Map<String, ColumnDefinition> = emptyMap(),
    override val originalName: String = "",
    override val superClass: ClassDefinition? = null,
    override val additionalAttributes: Map<String, Any> = emptyMap(),
    val keysFieldName: List<String> = emptyList(),
    val stopExpresion: String = "",
    val startRow: Int,
    val endRow: Int,
    val rowGap: Int = 1,
    val actionDefinitions: List<TerminalActionDefinition> = emptyList(),
    val defaultAction: TerminalActionDefinition = TerminalActionDefinition(TerminalActions.enter()),
    val nextAction: TerminalActionDefinition = TerminalActionDefinition(TerminalActions.page_down()),
    val prevAction: TerminalActionDefinition = TerminalActionDefinition(TerminalActions.page_up()),
    val drilldownDefinition: DrilldownDefinition,
    val screensCount: Int = 1,
    val selectionField: String,
    val rightToLeft: Boolean = false,
    val tableReferenceDefinitions: List<TableReferenceDefinition> = emptyList(),
    val tableCollectorClass: Class<out TableCollector<*, *>>? = null,
    val scrollable: Boolean = true,
    val filterEExpression: String = "",
    val maxRows: Int = (endRow - startRow) / rowGap + 1
) : ScreenClassDefinition
