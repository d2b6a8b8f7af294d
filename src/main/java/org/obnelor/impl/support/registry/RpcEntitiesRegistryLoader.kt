/*
 * Scans the given packages and keeps classes that implement RpcEntity and are neither interfaces
 * nor abstract. It creates each through its no-argument constructor and adds the entity definition
 * it returns to the registry.
 */
package org.obnelor.impl.support.registry

import java.lang.reflect.Modifier
import mu.KLogging
import org.obnelor.core.loaders.RegistryLoader
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.utils.DirectoryUtil

/**
 * Registers the entity definition of every concrete RpcEntity class with a no-argument constructor
 * found in the packages.
 */
class RpcEntitiesRegistryLoader : RegistryLoader {

    override fun load(registry: EntitiesRegistry, packages: List<String>) {
        DirectoryUtil.getAllClass(packages)
            .filter { RpcEntity::class.java.isAssignableFrom(it) && !it.isInterface && !Modifier.isAbstract(it.modifiers) }
            .forEach { clazz ->
                try {
                    // A missing or inaccessible no-argument constructor, or one that throws, skips
                    // the class.
                    registry.add((clazz.getDeclaredConstructor().newInstance() as RpcEntity).entityDefinition())
                } catch (e: ReflectiveOperationException) {
                    logger.debug { "Skipping ${clazz.name}: ${e.message}" }
                } catch (e: NotImplementedError) {
                    logger.debug { "Skipping ${clazz.name}: no entity definition" }
                }
            }
    }

    companion object : KLogging()
}
