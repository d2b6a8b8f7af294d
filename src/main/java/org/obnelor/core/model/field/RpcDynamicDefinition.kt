/*
 * Wraps one customFunction string in a Serializable value with data-class equality.
 */
package org.obnelor.core.model.field

import java.io.Serializable

data class RpcDynamicDefinition(
    val customFunction: String,
) : Serializable
