package org.obnelor.core.model.table.drilldown

import java.io.Serializable

/**
 * How a screen table row drills down to its detail screen.
 */
interface DrilldownDefinition : Serializable
