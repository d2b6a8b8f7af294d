package org.obnelor.core.modules.table

/**
 * Collects the rows (of type R) of a screen table over connection C, paging as needed.
 */
interface TableCollector<C, R>
