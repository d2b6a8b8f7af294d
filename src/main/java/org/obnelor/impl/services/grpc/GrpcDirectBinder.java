package org.obnelor.impl.services.grpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.obnelor.core.annotations.BusinessEntity;
import org.obnelor.core.utils.StringUtil;
import org.obnelor.utils.FieldUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exchanges data between a Business Entity (a POJO class used as an input or output of an OpenLegacy Service) and its
 * corresponding gRPC entity (a model class generated from a .proto file). Fields are matched by name (including the name
 * variants of the gRPC field names) and bound recursively, also inside collections and maps. Data that cannot be bound is
 * skipped and logged.
 * <p>
 * Binder methods:
 * <ul>
 * <li>{@link #bindInput(Object, Object)} - binds a gRPC entity to the Business Entity field of a service input object</li>
 * <li>{@link #bindInputEntity(Object, Object)} - binds a gRPC entity to a Business Entity (or one of its complex fields)</li>
 * <li>{@link #bindOutput(Object, Object)} - binds the Business Entity field of a service output object to a gRPC entity</li>
 * <li>{@link #bindOutputEntity(Object, Object)} - binds a Business Entity (or one of its complex fields) to a gRPC entity</li>
 * </ul>
 */
public class GrpcDirectBinder {

	private static final Logger log = LoggerFactory.getLogger(GrpcDirectBinder.class);

	private static final String PROTOBUF_MAP_FIELD_CLASS_NAME = "com.google.protobuf.MapField";

	/**
	 * Binds data from gRPC entity to the business entity which is a field of the service input object
	 */
	public <T> T bindInput(Object grpcInputEntity, T olServiceIn) {
		if (olServiceIn == null || grpcInputEntity == null) {
			return olServiceIn;
		}
		Object businessEntity = getBusinessEntityFromInOut(olServiceIn, true);
		businessEntity = bindInputEntity(grpcInputEntity, businessEntity);
		// The result is written back because an entity created in getBusinessEntityFromInOut
		// exists only in the local variable until then.
		return setBusinessEntityToInOut(businessEntity, olServiceIn, true);
	}

	/**
	 * Binds data from gRPC entity data to the business entity
	 */
	public <T> T bindInputEntity(Object grpcInputEntity, T inputBusinessEntity) {
		if (inputBusinessEntity == null || grpcInputEntity == null) {
			return inputBusinessEntity;
		}

		// When both sides are primitive per FieldUtil, the gRPC value replaces the entity value;
		// collection and map items of simple types are bound through this return.
		if (FieldUtil.isPrimitive(inputBusinessEntity.getClass()) && FieldUtil.isPrimitive(grpcInputEntity.getClass())) {
			return (T) grpcInputEntity;
		}

		// Maps every gRPC field name to the entity field names it may match
		Map<String, Set<String>> grpcFieldNameOptions = new HashMap<String, Set<String>>();
		for (Field grpcField : grpcInputEntity.getClass().getDeclaredFields()) {
			grpcFieldNameOptions.put(grpcField.getName(), getGrpcNameOptions(grpcField.getName()));
		}

		for (Field field : inputBusinessEntity.getClass().getDeclaredFields()) {
			for (Field grpcField : grpcInputEntity.getClass().getDeclaredFields()) {
				// Never null: every declared gRPC field name was put into the map above.
				if (!grpcFieldNameOptions.get(grpcField.getName()).contains(field.getName())) {
					continue;
				}
				boolean isPrimitive = FieldUtil.isPrimitive(field.getType());
				boolean isCollection = isCollectionType(field.getType());
				try {
					if (isCollection) {
						// Deal with the field which is a collection
						handleCollection(field, inputBusinessEntity, grpcField, grpcInputEntity, true);
					} else {
						Object grpcObjectFieldValue = FieldUtils.readField(grpcField, grpcInputEntity, true);
						if (isPrimitive) {
							FieldUtils.writeField(field, inputBusinessEntity, grpcObjectFieldValue, true);
						} else {
							// For complex gRPC fields build any default gRPC POJO object if null
							if (grpcObjectFieldValue == null) {
								// Binding against a default gRPC object means the nested entity is
								// still created, and its matched fields take the gRPC default
								// values instead of keeping their old ones.
								grpcObjectFieldValue = buildGrpcModel(grpcField.getType());
							}
							Object inputFieldInstanse = FieldUtils.readField(field, inputBusinessEntity, true);
							// Without an accessible no-arg constructor the nested entity stays
							// null, the recursive call then returns null, and null is written
							// back.
							inputFieldInstanse = initIfNull(inputFieldInstanse, field.getType());
							FieldUtils.writeField(field, inputBusinessEntity, bindInputEntity(grpcObjectFieldValue, inputFieldInstanse), true);
						}
					}
				} catch (Exception e) {
					log.error("Cannot bind field '{}' from gRPC entity to the field '{}' in Business Entity, error: {}", grpcField.getName(), field.getName(), e.getMessage());
				}
				// Only the first gRPC field whose options contain the entity field name is used,
				// even when binding it failed and was logged; later matching gRPC fields are never
				// tried.
				break;
			}
		}
		return inputBusinessEntity;
	}

	/**
	 * Binds data from business entity data which is a part of the service output object to the gRPC entity
	 */
	public <T> T bindOutput(Object olServiceOut, T grpcOutputEntity) {
		// A null service output gives a null entity, and bindOutputEntity then returns the gRPC
		// entity unchanged.
		return bindOutputEntity(getBusinessEntityFromInOut(olServiceOut, false), grpcOutputEntity);
	}

	/**
	 * Binds data from business entity data to the gRPC entity
	 */
	public <T> T bindOutputEntity(Object outputBusinessEntity, T grpcOutputEntity) {
		if (outputBusinessEntity == null || grpcOutputEntity == null) {
			return grpcOutputEntity;
		}

		if (FieldUtil.isPrimitive(outputBusinessEntity.getClass()) && FieldUtil.isPrimitive(grpcOutputEntity.getClass())) {
			return (T) outputBusinessEntity;
		}

		// Maps every gRPC field name to the entity field names it may match
		Map<String, Set<String>> grpcFieldNameOptions = new HashMap<String, Set<String>>();
		for (Field grpcField : grpcOutputEntity.getClass().getDeclaredFields()) {
			grpcFieldNameOptions.put(grpcField.getName(), getGrpcNameOptions(grpcField.getName()));
		}

		for (Field field : outputBusinessEntity.getClass().getDeclaredFields()) {
			for (Field grpcField : grpcOutputEntity.getClass().getDeclaredFields()) {
				if (!grpcFieldNameOptions.get(grpcField.getName()).contains(field.getName())) {
					continue;
				}
				boolean isPrimitive = FieldUtil.isPrimitive(field.getType());
				boolean isCollection = isCollectionType(field.getType());

				try {
					if (isCollection) {
						// Deal with the field which is a collection
						handleCollection(field, outputBusinessEntity, grpcField, grpcOutputEntity, false);
					} else {
						Object entityFieldValue = FieldUtils.readField(field, outputBusinessEntity, true);
						if (isPrimitive) {
							FieldUtils.writeField(grpcField, grpcOutputEntity, entityFieldValue, true);
						} else {
							// A null entity value is replaced by a new instance, so the gRPC field
							// is still built, bound from that fresh instance.
							entityFieldValue = initIfNull(entityFieldValue, field.getType());
							Object grpcOutputFieldInstanse = FieldUtils.readField(grpcField, grpcOutputEntity, true);
							if (grpcOutputFieldInstanse == null) {
								grpcOutputFieldInstanse = buildGrpcModel(grpcField.getType());
							}
							FieldUtils.writeField(grpcField, grpcOutputEntity, bindOutputEntity(entityFieldValue, grpcOutputFieldInstanse), true);
						}
					}
				} catch (Exception e) {
					log.error("Cannot bind field '{}' from Business Entity to the field '{}' in gRPC entity, error: {}", field.getName(), grpcField.getName(), e.getMessage());
				}
				break;
			}
		}
		return grpcOutputEntity;
	}

	/**
	 * Returns the value unchanged when it is non-null or no class is given; a failed creation
	 * leaves null.
	 */
	private Object initIfNull(Object instanceValue, Class<?> clazz) {

		if (instanceValue != null || clazz == null) {
			return instanceValue;
		}
		try {
			// Types FieldUtil treats as primitive and that have a primitive counterpart get its
			// default, such as 0 or false; other types need an accessible no-arg constructor.
			if (FieldUtil.isPrimitive(clazz) && FieldUtil.getUnboxedClass(clazz) != null) {
				instanceValue = PrimitiveDefaults.getDefaultValue(FieldUtil.getUnboxedClass(clazz));
			} else {
				instanceValue = clazz.getDeclaredConstructor().newInstance();
			}
		} catch (Exception e) {
			// Nothing to do; classes without an accessible default constructor stay null
		}
		return instanceValue;
	}

	/**
	 * Uses the builder of the gRPC class to get an instance of the gRPC model class
	 */
	private Object buildGrpcModel(Class<?> grpcClazz) {
		if (grpcClazz == null) {
			return null;
		}
		// Simple types have no builder; they get the zero or false default of their primitive
		// type, or a new instance (an empty string), so list and map items of them can be bound.
		if (FieldUtil.isPrimitive(grpcClazz)) {
			return initIfNull(null, grpcClazz);
		}

		try {
			// Generated gRPC classes expose a static newBuilder(); build() on a fresh builder
			// gives an instance with all default values. Any failure is logged and null is
			// returned.
			Object grpcBuilder = MethodUtils.invokeStaticMethod(grpcClazz, "newBuilder");
			return MethodUtils.invokeMethod(grpcBuilder, "build");
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			log.error("Cannot invoke a builder for a gRPC class '{}', error: {}", grpcClazz.getName(), e.getMessage());
		}
		return null;
	}

	private Field findBusinessEntityFieldFromInOut(Object src, boolean input) {
		if (src == null) {
			return null;
		}

		Field[] fields = src.getClass().getDeclaredFields();
		Field entityField = null;

		// A single declared field is taken whatever its name; otherwise a public field named
		// "input" or "output" is looked up, inherited public fields included.
		if (fields.length == 1) {
			entityField = fields[0];
		} else {
			String fieldName = input ? "input" : "output";
			try {
				entityField = src.getClass().getField(fieldName);
			} catch (Exception e) {
				log.error("Cannot find Business Entity field with a name: {} inside class: {}, error: {}", fieldName, src.getClass().getName(), e.getMessage());
			}
		}
		// Either way the field type must carry @BusinessEntity itself.
		if (entityField != null && hasBusinessEntityAnnotation(entityField.getType())) {
			return entityField;
		}
		return null;
	}

	/**
	 * We check if @BusinessEntity annotation is present to avoid cases when 'input' or 'output' field are primitive or String
	 * types
	 */
	private boolean hasBusinessEntityAnnotation(Class<?> clazz) {
		if (clazz == null) {
			return false;
		}
		// Only annotations declared on this class count; one on a superclass is not found.
		Annotation[] annotations = clazz.getDeclaredAnnotationsByType(BusinessEntity.class);
		if (annotations != null && annotations.length != 0) {
			return true;
		}
		return false;
	}

	private Object getBusinessEntityFromInOut(Object src, boolean input) {
		Field entityField = findBusinessEntityFieldFromInOut(src, input);
		if (entityField == null) {
			return null;
		}

		try {
			Object value = FieldUtils.readField(entityField, src, true);
			// A null entity is replaced by a new instance, so bindInput has an object to fill and
			// bindOutput still produces gRPC defaults.
			return initIfNull(value, entityField.getType());
		} catch (Exception e) {
			log.error("Cannot read a value of a Business Entity field: {}, error: {}", entityField.getName(), e.getMessage());
		}
		return null;
	}

	private <T> T setBusinessEntityToInOut(Object businessEntity, T src, boolean input) {
		Field entityField = findBusinessEntityFieldFromInOut(src, input);
		if (entityField == null) {
			return src;
		}
		try {
			FieldUtils.writeField(entityField, src, businessEntity, true);
		} catch (Exception e) {
			log.error("Cannot set a new value to a Business Entity field: {}, error: {}", entityField.getName(), e.getMessage());
		}
		return src;
	}

	private boolean isCollectionType(Class<?> clazz) {
		return clazz != null && (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz));
	}

	/**
	 * Binds a field which is a list, set or map. Lists and sets are bound only if both fields have the same collection type;
	 * every item is bound using the generic item type of the target field.
	 * 
	 * @param input - true to bind from the gRPC model to the entity, false for the opposite direction
	 */
	private void handleCollection(Field field, Object entity, Field grpcField, Object grpcModel, boolean input) {
		// A missing argument skips the field without logging.
		if (field == null || entity == null || grpcField == null || grpcModel == null) {
			return;
		}

		// Map is decided from the entity field type alone, because the gRPC side holds a MapField
		// wrapper rather than a Map; lists and sets need both sides to match.
		boolean isMap = Map.class.isAssignableFrom(field.getType());
		boolean isSet = Set.class.isAssignableFrom(field.getType()) && Set.class.isAssignableFrom(grpcField.getType());
		boolean isList = List.class.isAssignableFrom(field.getType()) && List.class.isAssignableFrom(grpcField.getType());
		if (!isMap && !isSet && !isList) {
			// only Map, Set and List are supported
			return;
		}

		Object entityCollection = null;
		Object grpcCollection = null;
		try {
			entityCollection = FieldUtils.readField(field, entity, true);
			grpcCollection = FieldUtils.readField(grpcField, grpcModel, true);
		} catch (Exception e) {
			// A failed read skips the whole field.
			log.error("Cannot read values from collection fields, error: {}", e.getMessage());
			return;
		}

		// Handle list or set, map is a separate use case
		if (isList || isSet) {
			// Next method replaces a null, empty, unmodifiable or singleton collection by a modifiable one
			Collection<Object> entityList = (Collection<Object>) initOrWrapCollection(entityCollection, isList ? List.class : Set.class);
			Collection<Object> grpcList = (Collection<Object>) initOrWrapCollection(grpcCollection, isList ? List.class : Set.class);

			List<Class<?>> entityFieldGenericInfo = getGenericInfo(field);
			List<Class<?>> grpcFieldGenericInfo = getGenericInfo(grpcField);

			// Raw types or unresolvable item types give no generic info, and then nothing is bound
			// for this field.
			if (input && !entityFieldGenericInfo.isEmpty()) {
				Class<?> entityItemType = entityFieldGenericInfo.get(0);
				// Items are appended to whatever the entity collection already holds; existing
				// items are kept, and in a Set equal items collapse.
				for (Object grpcItem : grpcList) {
					// Each item starts as a fresh instance of the declared item type; for simple
					// types the gRPC value then replaces it through the primitive check in
					// bindInputEntity.
					Object entityItem = initIfNull(null, entityItemType);
					entityList.add(bindInputEntity(grpcItem, entityItem));
				}
				try {
					FieldUtils.writeField(field, entity, entityList, true);
				} catch (Exception e) {
					log.error("Cannot bind a collection field '{}' from gRPC entity to the field '{}' in Business Entity, error: {}", grpcField.getName(), field.getName(), e.getMessage());
				}
			} else if (!input && !grpcFieldGenericInfo.isEmpty()) {
				Class<?> grpcItemType = grpcFieldGenericInfo.get(0);
				for (Object entityItem : entityList) {
					Object grpcItem = buildGrpcModel(grpcItemType);
					grpcList.add(bindOutputEntity(entityItem, grpcItem));
				}
				try {
					FieldUtils.writeField(grpcField, grpcModel, grpcList, true);
				} catch (Exception e) {
					log.error("Cannot bind a collection field '{}' from Business entity to the field '{}' in gRPC model, error: {}", field.getName(), grpcField.getName(), e.getMessage());
				}
			}
		} else if (isMap) {
			Map<Object, Object> entityMap = (Map<Object, Object>) initOrWrapCollection(entityCollection, Map.class);
			// The gRPC value is unwrapped from its MapField first so it can be read as a plain
			// Map.
			Map<Object, Object> grpcMap = (Map<Object, Object>) initOrWrapCollection(getMapFromGrpcMapField(grpcCollection), Map.class);

			List<Class<?>> entityFieldGenericInfo = getGenericInfo(field);
			List<Class<?>> grpcFieldGenericInfo = getGenericInfo(grpcField);

			// Both generic arguments must resolve, otherwise the map field is left untouched.
			if (input && entityFieldGenericInfo.size() == 2) {
				// Index 1 is the value type; keys are copied unchanged.
				Class<?> entityItemType = entityFieldGenericInfo.get(1);
				for (Map.Entry<Object, Object> grpcItemEntry : grpcMap.entrySet()) {
					Object entityItem = initIfNull(null, entityItemType);
					entityMap.put(grpcItemEntry.getKey(), bindInputEntity(grpcItemEntry.getValue(), entityItem));
				}
				try {
					FieldUtils.writeField(field, entity, entityMap, true);
				} catch (Exception e) {
					log.error("Cannot bind a map field '{}' from gRPC entity to the field '{}' in Business Entity, error: {}", grpcField.getName(), field.getName(), e.getMessage());
				}
			} else if (!input && grpcFieldGenericInfo.size() == 2) {
				Class<?> grpcItemType = grpcFieldGenericInfo.get(1);
				for (Map.Entry<Object, Object> entityItemEntry : entityMap.entrySet()) {
					Object grpcItem = buildGrpcModel(grpcItemType);
					grpcMap.put(entityItemEntry.getKey(), bindOutputEntity(entityItemEntry.getValue(), grpcItem));
				}
				try {
					// The bound map goes back wrapped in a MapField; for a null gRPC field
					// setMapToGrpcMapField returns null, so null is written.
					FieldUtils.writeField(grpcField, grpcModel, setMapToGrpcMapField(grpcCollection, grpcMap), true);
				} catch (Exception e) {
					log.error("Cannot bind a map field '{}' from Business entity to the field '{}' in gRPC model, error: {}", field.getName(), grpcField.getName(), e.getMessage());
				}
			}
		}
	}

	/**
	 * gRPC POJOs keep map fields inside a com.google.protobuf.MapField wrapper. When the value is such a wrapper, the plain
	 * Map is taken from it; any other value is returned as is.
	 */
	private Object getMapFromGrpcMapField(Object grpcMapField) {
		if (grpcMapField == null) {
			return null;
		}
		if (grpcMapField.getClass().getName().equals(PROTOBUF_MAP_FIELD_CLASS_NAME)) {
			try {
				return MethodUtils.invokeMethod(grpcMapField, "getMap");
			} catch (Exception e) {
				log.error("Cannot obtain Map from the gRPC MapField wrapper, error: {}", e.getMessage());
				return grpcMapField;
			}
		}
		return grpcMapField;
	}

	/**
	 * We take the protobuf.MapField mapField, create a new instance of the MapField with the same default entry, merge the new
	 * MapField with the original one and put the values from map into the new MapField (both keys and values) and finally
	 * return this new MapField instance
	 * 
	 * @param grpcMapField - GRPC MapField field. Its default entry and its content are copied into the new MapField
	 * @param map - map we take key-values from
	 * @return - new instance of the MapField<K,V> with all K, V values inside, or the original value if it is not a MapField
	 *         or cannot be rebuilt
	 */
	private Object setMapToGrpcMapField(Object grpcMapField, Map<Object, Object> map) {
		if (grpcMapField == null) {
			return grpcMapField;
		}
		if (grpcMapField.getClass().getName().equals(PROTOBUF_MAP_FIELD_CLASS_NAME)) {
			try {
				// getMapEntryMessageDefaultInstance() returns the default instance of the Message for this map field. It is
				// used to create the new protobuf.MapField.

				Object defaultEntry = MethodUtils.invokeMethod(grpcMapField, true, "getMapEntryMessageDefaultInstance");
				// The bound entries go into a new MapField; the map filled in handleCollection may
				// be a HashMap copy and is not part of the original wrapper.
				Object newMapField = MethodUtils.invokeStaticMethod(grpcMapField.getClass(), "newMapField", defaultEntry);
				// mergeFrom brings over the entries already in the original wrapper, then putAll
				// overrides equal keys with the bound values.
				MethodUtils.invokeMethod(newMapField, "mergeFrom", grpcMapField);
				Object mutableMap = MethodUtils.invokeMethod(newMapField, "getMutableMap");
				MethodUtils.invokeMethod(mutableMap, "putAll", map);

				return newMapField;
			} catch (Exception e) {
				log.error("Cannot set a Map to the gRPC MapField wrapper, error: {}", e.getMessage());
				return grpcMapField;
			}
		}
		return grpcMapField;
	}

	private Object initOrWrapCollection(Object collection, Class<?> requiredCollectionType) {
		if (requiredCollectionType == null) {
			return collection;
		}

		boolean needsWrap = false;
		if (collection != null) {
			String className = collection.getClass().getName();
			// Empty, unmodifiable and singleton collections from java.util.Collections reject add
			// and put; they are matched by class name and copied into a modifiable HashMap,
			// HashSet or ArrayList.
			needsWrap = className.contains("java.util.Collections$Empty") || className.contains("java.util.Collections$Unmodifiable") || className.contains("java.util.Collections$Singleton");

			// This will protect us from cases when incoming collection is Collections.unmodifiableList(...) and target field is
			// Map
			Class<?> runtimeCollectionType = collection.getClass();
			// Copy only when the required type fits the runtime type; an unmodifiable list passed
			// with Map required is returned unchanged rather than copied into a HashMap.
			needsWrap = needsWrap & (runtimeCollectionType.isAssignableFrom(requiredCollectionType) || requiredCollectionType.isAssignableFrom(runtimeCollectionType));
		}
		if (collection != null && !needsWrap) {
			return collection;
		}

		// Reached with null or a collection that needs wrapping; null yields an empty collection
		// of the required kind.
		if (Map.class.isAssignableFrom(requiredCollectionType)) {
			collection = needsWrap ? new HashMap<>((Map) collection) : new HashMap<>();
		} else if (Set.class.isAssignableFrom(requiredCollectionType)) {
			collection = needsWrap ? new HashSet<>((Set) collection) : new HashSet<>();
		} else if (List.class.isAssignableFrom(requiredCollectionType)) {
			collection = needsWrap ? new ArrayList<>((List) collection) : new ArrayList<>();
		}
		return collection;
	}

	/**
	 * Returns the classes of the generic type arguments of the field
	 */
	private List<Class<?>> getGenericInfo(Field field) {
		if (field == null) {
			return Collections.<Class<?>> emptyList();
		}
		List<Class<?>> genericTypes = new ArrayList<>();
		Type genericType = field.getGenericType();
		if (genericType instanceof ParameterizedType) {
			ParameterizedType paramType = (ParameterizedType) genericType;
			for (Type argType : paramType.getActualTypeArguments()) {
				if (argType instanceof Class<?>) {
					genericTypes.add((Class<?>) argType);
				} else {
					try {
						// Arguments that are not plain classes, such as List<String> or a
						// wildcard, usually have type names Class.forName cannot load; they are
						// logged and dropped, so the result can be shorter than the declared
						// argument list.
						genericTypes.add(Class.forName(argType.getTypeName()));
					} catch (Exception e) {
						log.error("Cannot find class: '{}' for a generic type: '{}', error: {}", argType.getTypeName(), genericType.getTypeName(), e.getMessage());
					}
				}

			}
		}
		return genericTypes;
	}

	private static final Map<String, Set<String>> GRPC_NAME_OPTIONS_CACHE = new HashMap<String, Set<String>>();

	/**
	 * Makes all possible name options for gRPC POJO field names and caches them; synchronized on the class, as the
	 * cache is shared by all binders and threads
	 */
	private static synchronized Set<String> getGrpcNameOptions(String grpcName) {
		if (GRPC_NAME_OPTIONS_CACHE.containsKey(grpcName)) {
			return GRPC_NAME_OPTIONS_CACHE.get(grpcName);
		}

		Set<String> nameOptions = new HashSet<>();
		// The set is cached before it is filled, so later lookups get the same set; a blank name
		// keeps an empty set and therefore never matches any entity field.
		GRPC_NAME_OPTIONS_CACHE.put(grpcName, nameOptions);

		if (StringUtils.isBlank(grpcName)) {
			return nameOptions;
		}

		nameOptions.add(grpcName);
		// Generated protobuf Java fields end with an underscore, so "name_" also yields "name";
		// both forms stay among the options.
		grpcName = StringUtils.removeEnd(grpcName, "_");
		nameOptions.add(grpcName);
		nameOptions.add(StringUtil.INSTANCE.toKebabCase(grpcName));
		nameOptions.add(StringUtils.uncapitalize(StringUtil.INSTANCE.toCamelCaseClassName(grpcName)));
		nameOptions.add(StringUtil.INSTANCE.toKebabCase(grpcName, '_'));
		nameOptions.add(StringUtils.uncapitalize(StringUtil.INSTANCE.toCamelCase(grpcName, '_')));

		return nameOptions;
	}

	/**
	 * Default values of the primitive types, used when a primitive value has to be created
	 */
	private static class PrimitiveDefaults {
		private static boolean DEFAULT_BOOLEAN = false;
		private static byte DEFAULT_BYTE = 0;
		private static short DEFAULT_SHORT = 0;
		private static int DEFAULT_INT = 0;
		private static long DEFAULT_LONG = 0;
		private static float DEFAULT_FLOAT = 0;
		private static double DEFAULT_DOUBLE = 0;
		
		public static Object getDefaultValue(Class<?> clazz) {
			if (clazz.equals(boolean.class)) return DEFAULT_BOOLEAN;
			if (clazz.equals(byte.class)) return DEFAULT_BYTE;
			if (clazz.equals(short.class)) return DEFAULT_SHORT;
			if (clazz.equals(int.class)) return DEFAULT_INT;
			if (clazz.equals(long.class)) return DEFAULT_LONG;
			if (clazz.equals(float.class)) return DEFAULT_FLOAT;
			if (clazz.equals(double.class)) return DEFAULT_DOUBLE;
			// Any other class, including a boxed type passed directly, yields null.
			return null;
		}
	}
}
