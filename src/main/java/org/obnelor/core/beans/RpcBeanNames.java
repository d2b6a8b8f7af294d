/*
 * Bean name constants for the remote call layer: validation beans per field type, serializer,
 * deserializer and connection factory suffixes, provider primitives, converter and header helper
 * suffixes, and stored procedure call building beans.
 */
package org.obnelor.core.beans;

public interface RpcBeanNames {

	/**
	 * The constants ending in _SUFFIX hold partial names rather than complete bean names.
	 */
	public static final String RPC_PREFIX = "rpc";
	/**
	 * One validation bean name for each field kind: general, boolean, date, numeric, string, enum
	 * and part.
	 */
	public static final String RPC_FIELD_GENERAL_VALIDATION = "rpcFieldGenralValidation";
	public static final String RPC_FIELD_BOOLEAN_VALIDATION = "rpcFieldBooleanValidation";
	public static final String RPC_FIELD_DATE_VALIDATION = "rpcFieldDateValidation";
	public static final String RPC_FIELD_NUMERIC_VALIDATION = "rpcFieldNumericValidation";
	public static final String RPC_FIELD_STRING_VALIDATION = "rpcFieldStringValidation";
	public static final String RPC_FIELD_ENUM_VALIDATION = "rpcFieldEnumValidation";
	public static final String RPC_FIELD_PART_VALIDATION = "rpcFieldPartValidation";

	/**
	 * Bean names for the validations grouped by entity field and by field type; lookups must match
	 * these exact strings, including their case.
	 */
	public static final String RPC_ENTITY_FIELDS_VALIDATIONS = "rpcEntityFieldValidations";
	public static final String RPC_FIELD_TYPE_VALIDATIONS = "RpcFieldTypeValidations";

	public static final String RPC_SERIALIZER_SUFFIX = "RpcSerializer";
	public static final String RPC_DESERIALIZER_SUFFIX = "RpcDeserializerSuffix";

	public static final String RPC_CONNECTION_FACTORY_SUFFIX = "RpcConnectionFactory";

	/**
	 * Names for the provider primitives bean and for its default variant.
	 */
	public static final String RPC_PROVIDER_PRIMITIVES = "RpcProviderPrimitives";
	public static final String DEFAULT_RPC_PROVIDER_PRIMITIVES = "defaultRpcProviderPrimitives";

	public static final String CICS_HEADER_UTIL_SUFFIX = "CicsHeaderUtil";
	public static final String MF_CONVERTER_UTIL_SUFFIX = "MfConverterUtil";
	public static final String AS400_CONVERTER_UTIL_SUFFIX = "Jt400ConvertUtil";

	/**
	 * Bean names for building stored procedure calls: the builder, its callback and its formatter,
	 * each starting with the rpc prefix.
	 */
	public static final String STORED_PROC_CALL_BUILDER = "rpcCallBuilder";
	public static final String STORED_PROC_CALL_BUILDER_CALLBACK = "rpcCallBuilderCallback";
	public static final String STORED_PROC_CALL_BUILDER_FORMATTER = "rpcCallBuilderFormatter";
}
