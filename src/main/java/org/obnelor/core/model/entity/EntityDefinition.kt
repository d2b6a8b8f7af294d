/*
 * Class definition of an entity, adding its key field names, its actions and its backend solution.
 */
package org.obnelor.core.model.entity

import org.obnelor.core.definitions.BackendSolution

interface EntityDefinition : ClassDefinition {
    val keys: List<String>
    val actionDefinitions: List<ActionDefinition>
    val backendSolution: BackendSolution
}
