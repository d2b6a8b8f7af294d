/*
 * Keeps class definitions in a concurrent map keyed by qualified name and fills it during
 * construction by handing this instance and the package list to the registry loader. Callers then
 * look definitions up by name, where get throws on a miss and safeGet returns null. The other
 * query methods narrow the stored values by definition subtype or by a predicate.
 */
package org.obnelor.impl.support.registry

import java.util.concurrent.ConcurrentHashMap
import org.obnelor.core.loaders.RegistryLoader
import org.obnelor.core.model.entity.ClassDefinition
import org.obnelor.core.model.entity.EntityDefinition
import org.obnelor.core.model.entity.ScreenEntityDefinition
import org.obnelor.core.registry.EntitiesRegistry

class EntitiesRegistryImpl(registryLoader: RegistryLoader, packages: List<String>) : EntitiesRegistry {

    /**
     * An add with a name that is already present replaces the earlier definition.
     */
    private val registry = ConcurrentHashMap<String, ClassDefinition>()

    init {
        // This runs after the map above is initialized, because Kotlin runs property initializers
        // and init blocks in declaration order, so the loader can safely call back into add.
        registryLoader.load(this, packages)
    }

    override fun add(classDefinition: ClassDefinition) {
        registry[classDefinition.qualifiedName] = classDefinition
    }

    override fun get(qualifiedName: String): ClassDefinition {
        // error throws IllegalStateException, so use safeGet when a missing name is an expected
        // case.
        return registry[qualifiedName] ?: error("Class definition for '$qualifiedName' could not be found in registry.")
    }

    override fun safeGet(qualifiedName: String): ClassDefinition? = registry[qualifiedName]

    override fun remove(qualifiedName: String) = registry.remove(qualifiedName)

    override fun clear() = registry.clear()

    /**
     * Iteration order of ConcurrentHashMap values is not fixed, so when several screen entities
     * match, which one is returned is not guaranteed.
     */
    fun first(predicate: Function1<ScreenEntityDefinition, Boolean>): ScreenEntityDefinition? =
        registry.values
            .filterIsInstance<ScreenEntityDefinition>()
            .firstOrNull { predicate(it) }

    override fun contains(className: String) = registry.containsKey(className)

    override fun getAll() = registry.values.toList()

    override fun getEntities(): List<EntityDefinition> {
        return registry
            .values
            .filterIsInstance<EntityDefinition>()
    }

    /**
     * This returns a new map from qualified name to definition holding only the entries that the
     * predicate accepts.
     */
    override fun filter(predicate: Function1<ClassDefinition, Boolean>) = registry.filterValues { predicate(it) }

    /**
     * Matching is a plain string prefix test, and results from each package are concatenated, so
     * with packages "a" and "a.b" an entity named "a.b.C" appears twice.
     */
    override fun getEntitiesByPackageName(packages: List<String>): List<EntityDefinition> {
        return packages.flatMap { packageName ->
            entities.filter { entity ->
                entity.qualifiedName.startsWith(packageName)
            }
        }
    }
}
