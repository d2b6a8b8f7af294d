/*
 * Helpers over entity metadata. They look up an entity's action definition by comparing actions
 * with equals, turning a failed lookup into an OpenLegacyRuntimeException, and they choose the
 * effective direction of a nested part from the order values. They also build the set of
 * annotation names that mark a class as an entity.
 */
package org.obnelor.impl.support.utils

import java.text.MessageFormat
import java.util.HashSet
import javax.persistence.Entity
import org.obnelor.core.annotations.BusinessEntity
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.annotations.rpc.RpcEntity
import org.obnelor.core.annotations.rpc.RpcPart
import org.obnelor.core.annotations.screen.ScreenEntity
import org.obnelor.core.annotations.screen.ScreenTable
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.entity.ActionDefinition
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.entity.ScreenEntityDefinition
import org.obnelor.core.rpc.actions.RpcAction
import org.obnelor.core.terminal.actions.TerminalAction

/**
 * Finds the action definition of the entity that matches the given action.
 *
 * @throws OpenLegacyRuntimeException if the entity has no such action
 */
fun getAction(rpcEntityDefinition: RpcEntityDefinition, rpcAction: RpcAction): ActionDefinition {
    // first throws NoSuchElementException when no definition's action equals the given one. The
    // catch turns that, or any other exception, into a runtime exception naming the entity and the
    // action's simple class name.
    return try {
        rpcEntityDefinition.actionDefinitions.first { it.action == rpcAction }
    } catch (exception: Exception) {
        throw OpenLegacyRuntimeException(
            MessageFormat.format(
                "Entity {0} don't have action with alias {1}",
                rpcEntityDefinition.qualifiedName,
                rpcAction.javaClass.simpleName
            )
        )
    }
}

/**
 * This is the screen counterpart of the RPC lookup above and follows the same matching and failure
 * rules.
 */
fun getAction(screenEntityDefinition: ScreenEntityDefinition, terminalAction: TerminalAction): ActionDefinition {
    return try {
        screenEntityDefinition.actionDefinitions.first { it.action == terminalAction }
    } catch (exception: Exception) {
        throw OpenLegacyRuntimeException(
            MessageFormat.format(
                "Entity {0} don't have action with alias {1}",
                screenEntityDefinition.qualifiedName,
                terminalAction.javaClass.simpleName
            )
        )
    }
}

/**
 * The direction with the higher order wins, and on a tie the parent's is kept; for example, parent
 * order 1 and child order 2 gives the child.
 */
fun getEffectiveDirection(parent: Direction, child: Direction): Direction =
    if (parent.order < child.order) child else parent

fun getEntityAnnotationNames(includeInnerClasses: Boolean): Set<String> {
    // Both simple and fully qualified names go in, so an annotation written either way matches,
    // for example "Entity" and "javax.persistence.Entity".
    val entityAnnotations = HashSet<String>()
    entityAnnotations.add(Entity::class.java.simpleName)
    entityAnnotations.add(RpcEntity::class.java.simpleName)
    entityAnnotations.add(ScreenEntity::class.java.simpleName)
    entityAnnotations.add(BusinessEntity::class.java.simpleName)

    entityAnnotations.add(Entity::class.java.name)
    entityAnnotations.add(RpcEntity::class.java.name)
    entityAnnotations.add(ScreenEntity::class.java.name)
    entityAnnotations.add(BusinessEntity::class.java.name)

    // RpcPart and ScreenTable are added only when nested part and table classes should count as
    // entities too.
    if (includeInnerClasses) {
        entityAnnotations.add(RpcPart::class.java.simpleName)
        entityAnnotations.add(RpcPart::class.java.name)
        entityAnnotations.add(ScreenTable::class.java.name)
        entityAnnotations.add(ScreenTable::class.java.simpleName)
    }
    return entityAnnotations
}
