/*
 * Registry of class definitions by qualified name, filled by a RegistryLoader; get fails on an
 * unknown name while safeGet returns null.
 */
package org.obnelor.core.registry;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.obnelor.core.model.entity.ClassDefinition;
import org.obnelor.core.model.entity.EntityDefinition;

/**
 * Class definitions by qualified name.
 */
public interface EntitiesRegistry {

	void add(@NotNull ClassDefinition classDefinition);

	/**
	 * Fails if nothing is registered under the name.
	 */
	@NotNull
	ClassDefinition get(@NotNull String qualifiedName);

	@Nullable
	ClassDefinition safeGet(@NotNull String qualifiedName);

	/**
	 * Returns the definition that was removed, or null when none was registered under the name.
	 */
	@Nullable
	ClassDefinition remove(@NotNull String qualifiedName);

	void clear();

	/**
	 * Takes a class name, where the other lookups take a qualified name.
	 */
	boolean contains(@NotNull String className);

	@NotNull
	List<ClassDefinition> getAll();

	@NotNull
	List<EntityDefinition> getEntities();

	/**
	 * Returns the definitions the predicate accepts, keyed by name.
	 */
	@NotNull
	Map<String, ClassDefinition> filter(@NotNull Function1<ClassDefinition, Boolean> predicate);

	/**
	 * Only entities are returned, restricted to those in the listed packages.
	 */
	@NotNull
	List<EntityDefinition> getEntitiesByPackageName(@NotNull List<String> packages);
}
