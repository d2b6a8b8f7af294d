package org.obnelor.core.loaders

import org.obnelor.core.registry.EntitiesRegistry

/**
 * Fills an entities registry with the class definitions found in the given packages.
 */
interface RegistryLoader {
    fun load(registry: EntitiesRegistry, packages: List<String>)
}
