/*
 * Builds the Java source fragments that a Freemarker template needs to emit RPC entity and part
 * classes: sorted import lists and annotation attribute strings. Import collection starts from
 * fixed imports and adds Lombok imports. It then scans the field definitions for the types and
 * annotations they use, and finally removes duplicates and sorts the list. Each annotation printer
 * compares field properties with their defaults and puts only the differing ones in a map, which
 * it hands to FreemarkerUtils.convertMapToString. The object keeps no state, so calls need no
 * particular order.
 */
package io.ol.dt.generator.java

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.dt.core.util.FreemarkerUtils
import org.obnelor.core.annotations.rpc.RpcBooleanField
import org.obnelor.core.annotations.rpc.RpcDateField
import org.obnelor.core.annotations.rpc.RpcField
import org.obnelor.core.annotations.rpc.RpcList
import org.obnelor.core.annotations.rpc.RpcNumericField
import org.obnelor.core.constants.RpcFieldDefaultValues
import org.obnelor.core.constants.RpcNumberFieldDefaultValues
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.field.DateFieldDefinition
import org.obnelor.core.model.field.RpcBooleanFieldDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.StringFieldDefinition
import org.obnelor.core.model.legacy.type.NoneLegacyType
import org.obnelor.core.utils.StringUtil

object FreemarkerRpcUtils {

    fun toClassName(name: String): String = StringUtil.toClassName(name)

    /**
     * Only non-default attributes reach the annotation. For example, a required field of length 10
     * with everything else at its defaults yields just the required and length entries.
     */
    fun printRpcFieldAnnotation(field: RpcFieldDefinition): String {
        val attributes: Map<String, String> = handleRpcFieldAnnotationAttributes(field)
        return "@RpcField(${FreemarkerUtils.convertMapToString(attributes)})"
    }

    /**
     * The entity list has four fixed imports plus Lombok imports and field-driven imports. Sorting
     * keeps the generated header stable from run to run.
     */
    fun collectEntityImports(rpcEntityDefinition: RpcClassDefinition): List<String> {
        val imports = mutableListOf<String>()
        imports.addAll(
            listOf(
                "io.vertx.core.json.JsonObject",
                "org.obnelor.core.annotations.rpc.RpcEntity",
                "org.obnelor.core.model.entity.RpcEntityDefinition",
                "javax.validation.constraints.NotNull"
            )
        )
        addLombokImports(imports)
        addFieldsImports(rpcEntityDefinition.fieldDefinitions, imports)
        // distinct is needed because the helpers add the same import repeatedly, such as
        // java.util.Date from both a date field and a date list element, or one annotation import
        // per field.
        return imports.distinct().sorted()
    }

    /**
     * Parts get RpcPart instead of the entity imports, and their field map comes from fields
     * rather than fieldDefinitions.
     */
    fun collectPartImports(rpcClassFieldDefinition: RpcClassFieldDefinition): List<String> {
        val imports = mutableListOf<String>()
        imports.add("org.obnelor.core.annotations.rpc.RpcPart")
        addLombokImports(imports)
        addFieldsImports(rpcClassFieldDefinition.fields, imports)
        return imports.distinct().sorted()
    }

    private fun addFieldsImports(
        fieldsDefinitions: Map<String, RpcFieldDefinition>,
        imports: MutableList<String>
    ) {
        // The RpcField import is added only when at least one field exists, so an empty part
        // imports no field annotation.
        if (fieldsDefinitions.isNotEmpty()) {
            imports.add("org.obnelor.core.annotations.rpc.RpcField")
        }
        val rpcFieldsDefinitions = fieldsDefinitions.values

        addLegacyTypeImports(rpcFieldsDefinitions, imports)

        addCollectionImports(rpcFieldsDefinitions, imports)

        if (rpcFieldsDefinitions.any { it is RpcDateFieldDefinition })
            imports.add("java.util.Date")
        if (rpcFieldsDefinitions.any { it.additionalAttributes.isNotEmpty() }) {
            imports.add("org.obnelor.core.annotations.common.Attribute")
            imports.add("org.obnelor.core.annotations.common.FieldAttributes")
        }
        // This condition is the same one that handleRpcFieldAnnotationAttributes uses before
        // writing Direction.X, so the import appears exactly when the annotation references it.
        if (rpcFieldsDefinitions.any { it.direction != RpcFieldDefaultValues.DIRECTION })
            imports.add("org.obnelor.core.annotations.rpc.Direction")
        // Matching on the text after the last dot means both "java.math.BigInteger" and a bare
        // "BigInteger" trigger the import.
        if (rpcFieldsDefinitions.any { it.javaType.substringAfterLast(".") == "BigInteger" })
            imports.add("java.math.BigInteger")
        if (rpcFieldsDefinitions.any { it.javaType.substringAfterLast(".") == "BigDecimal" })
            imports.add("java.math.BigDecimal")
        // This mirrors the fieldType check that writes RpcFieldType.X.class into the annotation.
        if (rpcFieldsDefinitions.any { it.fieldType != RpcFieldDefaultValues.FIELD_TYPE })
            imports.add("org.obnelor.core.model.field.RpcFieldType")
        // One annotation import is added per field, keyed on the runtime class. A subclass of
        // RpcBooleanFieldDefinition has a different simpleName and so falls through to RpcField.
        rpcFieldsDefinitions.forEach {
            imports.add(rpcFieldTypeAnnotationImport(it.javaClass.simpleName))
        }
    }

    private fun addCollectionImports(
        rpcFieldsDefinitions: Collection<RpcFieldDefinition>,
        imports: MutableList<String>
    ) {
        // Collection fields need List and ArrayList, and their element definitions are checked
        // separately for Date and big-number types. The element date test uses DateFieldDefinition
        // rather than RpcDateFieldDefinition.
        if (rpcFieldsDefinitions.any { it is RpcCollectionFieldDefinition }) {
            imports.add("java.util.List")
            imports.add("java.util.ArrayList")
            val listsElements =
                rpcFieldsDefinitions.filterIsInstance<RpcCollectionFieldDefinition>()
                    .map { it.element }
                    .distinct()
            if (listsElements.any { it is DateFieldDefinition })
                imports.add("java.util.Date")
            if (listsElements.any { it.javaType.substringAfterLast(".") == "BigDecimal" })
                imports.add("java.math.BigDecimal")
            if (listsElements.any { it.javaType.substringAfterLast(".") == "BigInteger" })
                imports.add("java.math.BigInteger")
        }
    }

    private fun addLegacyTypeImports(
        rpcFieldsDefinitions: Collection<RpcFieldDefinition>,
        imports: MutableList<String>
    ) {
        // NoneLegacyType marks a field without a legacy type. For nested types,
        // substringBefore("$") keeps the enclosing class, so a.b.Outer$Inner imports a.b.Outer.
        if (rpcFieldsDefinitions.any { it.legacyType != NoneLegacyType::class.java }) {
            val legacyTypeImports =
                rpcFieldsDefinitions.filter { it.legacyType != NoneLegacyType::class.java }
                    .map { it.legacyType.name.substringBefore("$") }.distinct()
            imports.addAll(legacyTypeImports)
        }
    }

    private fun addLombokImports(imports: MutableList<String>) {
        imports.add("lombok.Getter")
        imports.add("lombok.Setter")
    }

    /**
     * The argument is a simple class name with no dots, so substringAfterLast returns it
     * unchanged. Any class not listed maps to RpcField.
     */
    private fun rpcFieldTypeAnnotationImport(field: String): String {
        val fieldSimpleClassName = field.substringAfterLast(".")
        // binary names of nested classes contain '$', which is dropped for the import
        return when (fieldSimpleClassName) {
            RpcBooleanFieldDefinition::class.java.simpleName -> RpcBooleanField::class.java.name
            RpcCollectionFieldDefinition::class.java.simpleName -> RpcList::class.java.name
            RpcNumberFieldDefinition::class.java.simpleName -> RpcNumericField::class.java.name
            RpcDateFieldDefinition::class.java.simpleName -> RpcDateField::class.java.name
            else -> RpcField::class.java.name
        }.replace("$", "")
    }

    /**
     * Only the attribute text is returned, without an annotation name. With trueValue "Y" and
     * falseValue "false", only trueValue appears, quoted.
     */
    fun printBooleanFieldsAnnotation(field: RpcBooleanFieldDefinition): String {
        val attributes = mutableMapOf<String, String>()
        if (field.trueValue != "true") {
            attributes["trueValue"] = FreemarkerUtils.surroundWithQuotes(field.trueValue)
        }

        if (field.falseValue != "false") {
            attributes["falseValue"] = FreemarkerUtils.surroundWithQuotes(field.falseValue)
        }

        return FreemarkerUtils.convertMapToString(attributes)
    }

    fun printCollectionFieldsAnnotation(field: RpcCollectionFieldDefinition): String {
        val attributes = mutableMapOf<String, Any>()
        // A count of 0 is treated as unset. A count of 5 is stored as an Int, so it is written
        // unquoted.
        if (field.count != 0){
            attributes["count"] = field.count
        }
        return FreemarkerUtils.convertMapToString(attributes)
    }

    /**
     * The model names are renamed on output: decimalPlace becomes decimalPlaces and scale becomes
     * intPrecision. Zero in either one is omitted.
     */
    fun printNumberFieldsAnnotation(field: RpcNumberFieldDefinition): String {
        val attributes = mutableMapOf<String, Any>()

        if (field.decimalPlace != 0) attributes["decimalPlaces"] = field.decimalPlace

        if (field.scale != 0) attributes["intPrecision"] = field.scale

        // Whenever min differs from the default, it must be non-null, otherwise the !! throws a
        // NullPointerException. The value is stored as plain toString text without
        // surroundWithQuotes, and the same applies to max below.
        if (field.min != RpcNumberFieldDefaultValues.MIN)
            attributes["minimumValue"] = field.min!!.toString()

        if (field.max != RpcNumberFieldDefaultValues.MAX)
            attributes["maximumValue"] = field.max!!.toString()
        return FreemarkerUtils.convertMapToString(attributes)
    }

    fun printDateFieldsAnnotation(field: RpcDateFieldDefinition): String {
        val attributes = mutableMapOf<String, String>()
        // "yyyy-MM-dd" and "en" are the values treated as defaults here, so only other patterns or
        // locales are written, quoted.
        if (field.pattern != "yyyy-MM-dd")
            attributes["pattern"] = FreemarkerUtils.surroundWithQuotes(field.pattern)

        if (field.locale != "en")
            attributes["locale"] = FreemarkerUtils.surroundWithQuotes(field.locale)

        return FreemarkerUtils.convertMapToString(attributes)
    }

    /**
     * Empty values are dropped before quoting. With name "Order" and an empty displayName, only
     * name is written.
     */
    fun printEntityAnnotation(rpcEntityDefinition: RpcEntityDefinition): String {
        val attributes = mapOf(
            "name" to rpcEntityDefinition.name,
            "displayName" to rpcEntityDefinition.displayName
        ).filterValues { it.isNotEmpty() }.mapValues { FreemarkerUtils.surroundWithQuotes(it.value) }
        return "@RpcEntity(${FreemarkerUtils.convertMapToString(attributes)})"
    }

    /**
     * The boolean flags required, key and reverse are written only when true, and their text is
     * "true". Strings are quoted, while enum constants and class literals are written bare.
     */
    private fun handleRpcFieldAnnotationAttributes(field: RpcFieldDefinition): Map<String, String> {
        val attributes = mutableMapOf<String, String>()
        if (field.required) {
            attributes["required"] = field.required.toString()
        }
        if (field.fieldType != RpcFieldDefaultValues.FIELD_TYPE) {
            attributes["fieldType"] = "RpcFieldType.${field.fieldType.simpleName}.class"
        }
        if (field.key) {
            attributes["key"] = field.key.toString()
        }
        if (field.originalName != "") {
            attributes["originalName"] = FreemarkerUtils.surroundWithQuotes(field.originalName)
        }
        if (field.nullValue != RpcFieldDefaultValues.NULL_VALUE) {
            // A null nullValue that differs from the default would make the !! throw.
            attributes["nullValue"] = FreemarkerUtils.surroundWithQuotes(field.nullValue!!)
        }
        if (field.length != 0) {
            attributes["length"] = field.length.toString()
        }
        if (field.displayName != "") {
            attributes["displayName"] = FreemarkerUtils.surroundWithQuotes(field.displayName)
        }
        if (field.direction != RpcFieldDefaultValues.DIRECTION) {
            // The direction's toString is appended, so a constant named OUT becomes Direction.OUT.
            attributes["direction"] = "Direction." + field.direction
        }
        if (field.legacyType != RpcFieldDefaultValues.LEGACY_TYPE) {
            // Binary names separate nested classes with '$', so a legacy type Outer$Inner is
            // written as "Outer.Inner.class". This resolves because the legacy-type imports bring
            // in the enclosing class, or the class itself when it is not nested.
            val legacyType = field.legacyType.name.substringAfterLast(".").replace("$", ".")
            attributes["legacyType"] = "$legacyType.class"
        }
        // The regex and reverse attributes exist only on StringFieldDefinition. They are emitted
        // as regularExpression and reversed.
        if (field is StringFieldDefinition) {
            if (field.regex != "") {
                attributes["regularExpression"] = FreemarkerUtils.surroundWithQuotes(field.regex)
            }
            if (field.reverse) {
                attributes["reversed"] = field.reverse.toString()
            }
        }

        return attributes
    }

    fun printRpcOperationOutputAnnotations(operationDefinition: OperationDefinition): String {
        return operationDefinition.outputEntityDefinitionMap.map {
            val entityClass = FreemarkerUtils.capitalizeFirstLetter((it.value as RpcEntityDefinition).name)
            "@RpcOperationOutput(statusCode = ${it.key}, entityType = $entityClass.class)"
        }.joinToString("\n    ")
    }
}
