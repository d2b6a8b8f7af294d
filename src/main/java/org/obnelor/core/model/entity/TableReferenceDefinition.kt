package org.obnelor.core.model.entity

import java.io.Serializable

/**
 * Reference from a screen table to another table.
 */
interface TableReferenceDefinition : Serializable
