/*
 * Builds the strings and models that Freemarker templates use to generate reactive Spring service,
 * controller and model classes from method, module and operation descriptors. Method fields are
 * mapped to Java types by getFieldJavaType, and those types are then matched against generated
 * ClassModels to produce return types and ServiceModels. Bindings between method fields and module
 * entities are turned into accessor expressions by getBindValue. The import collectors merge fixed
 * imports, per-operation classes and the runtime class names in rtClasses into sets for the
 * templates. getClassModels fills a caller-owned set and must run before the class lists are
 * passed to the lookup functions.
 */
package io.ol.dt.core.freemarker.service

import io.ol.core.model.method.FieldBind
import io.ol.core.model.method.FieldMapping
import io.ol.core.model.method.InputModuleFieldBind
import io.ol.core.model.method.MethodField
import io.ol.core.model.method.MethodFieldBind
import io.ol.core.model.method.MethodFieldType
import io.ol.core.model.method.OutputModuleFieldBind
import io.ol.core.rpc.RpcRequest
import io.ol.dt.core.extension.handleInputListBindValue
import io.ol.dt.core.extension.handleOutputListBindValue
import io.ol.dt.core.extension.removeListType
import io.ol.dt.core.extension.toPackagePath
import io.ol.dt.core.model.generate.ClassModel
import io.ol.dt.core.model.generate.ContractDescriptor
import io.ol.dt.core.model.generate.EntityDescriptor
import io.ol.dt.core.model.generate.Field
import io.ol.dt.core.model.generate.MethodDescriptor
import io.ol.dt.core.model.generate.ModuleDescriptor
import io.ol.dt.core.model.generate.OperationDescriptor
import io.ol.dt.core.model.generate.ServiceModel
import io.ol.dt.core.util.FreemarkerUtils
import org.obnelor.core.annotations.services.BindFrom
import org.obnelor.core.annotations.services.BindInputs
import org.obnelor.core.annotations.services.BindOutputs
import org.obnelor.core.annotations.services.BindTo
import org.obnelor.core.annotations.services.EntityMapping
import org.obnelor.core.annotations.services.ServiceMethod
import org.obnelor.core.exceptions.OpenLegacyException
import org.obnelor.core.utils.StringUtil

object FreemarkerServiceUtils {

    fun getMethodReturnType(
        classes: List<ClassModel>,
        method: MethodDescriptor
    ): String {

        // A method with no output yields "Mono<Void>". A COLLECTION output gets a Flux prefix and
        // every other output gets Mono.
        return method.output?.let { methodField ->
            val type = getFieldJavaType(methodField)
            // If removeListType changes the type string, the output counts as a list and the
            // generic list wrapper is put back around the matched class.
            val newType = type.removeListType()
            // The qualified name must end with ".<method package path>.<ClassName>".
            val clazz = classes.find { clazz ->
                clazz.qualifiedName.endsWith(".${method.name.toPackagePath()}.${toClassName(newType)}")
            }

            val classRepresentation = clazz?.qualifiedName

            // With no matching generated class, the raw Java type is used unchanged, for example
            // "Mono<String>" for a STRING output.
            if (clazz != null && classRepresentation != null) {
                if (newType != type) {
                    "${getReactiveReturnType(methodField)}<List<$classRepresentation>>"
                } else {
                    "${getReactiveReturnType(methodField)}<$classRepresentation>"
                }
            } else {
                "${getReactiveReturnType(methodField)}<$type>"
            }
        } ?: "Mono<Void>"
    }

    /**
     * With no field the result is ServiceModel(""); for a list, instanceName is "list"
     * followed by the type left after removeListType.
     */
    fun getModelType(classes: List<ClassModel>, methodName: String, methodField: MethodField?): ServiceModel {

        // This uses the same class lookup as getMethodReturnType, but it returns a ServiceModel
        // rather than a reactive type string.
        return methodField?.let {
            val type = getFieldJavaType(methodField)
            val newType = type.removeListType()
            val clazz = classes.find { clazz ->
                clazz.qualifiedName.endsWith(".${methodName.toPackagePath()}.${toClassName(newType)}")
            }
            clazz?.let {
                if (newType != type) {
                    // The matched class's fully qualified name is wrapped in List<> for the
                    // qualified name, while the instance name keeps the short type.
                    ServiceModel(qualifiedName = "List<${it.qualifiedName}>", instanceName = "list$newType")
                } else {
                    ServiceModel(it.qualifiedName)
                }
            } ?: if (newType != type) {
                ServiceModel(type, "list$newType")
            } else {
                ServiceModel(type)
            }

        } ?: ServiceModel("")
    }

    /**
     * A COLLECTION field must carry a non-null element, because the element's type is resolved
     * recursively. A list of lists therefore becomes "List<List<...>>". A STRUCTURE uses its field
     * name converted to a class name, and any other type falls back to the raw field name.
     */
    fun getFieldJavaType(field: MethodField): String = when (field.type) {
        MethodFieldType.STRING -> "String"
        MethodFieldType.INTEGER -> "Integer"
        MethodFieldType.DATE -> "Date"
        MethodFieldType.LONG -> "Long"
        MethodFieldType.DOUBLE -> "Double"
        MethodFieldType.BOOLEAN -> "Boolean"
        MethodFieldType.STRUCTURE -> toClassName(field.name)
        MethodFieldType.COLLECTION -> "List<${getFieldJavaType(field.element!!)}>"
        else -> field.name
    }

    /**
     * Find the corresponding connection factory for the given module from a map of connection factories for all modules.
     */
    fun getConnectionFactoryByModule(
        module: ModuleDescriptor, rtClasses: Map<String, Set<String>>
    ): Pair<String, String> {
        // Only the simple class name after the last dot is returned as the factory type, for
        // example "a.b.XRpcConnectionFactory" gives "XRpcConnectionFactory". The field name is
        // derived from the module name alone.
        val name = "${toJavaFieldName(module.name)}RpcConnectionFactory"

        // The first runtime class of the module whose name contains "RpcConnectionFactory" is
        // chosen. The order therefore depends on how the Set iterates.
        val factoryType = rtClasses[module.name]?.first {
            it.contains("RpcConnectionFactory")
        }?.substringAfterLast(".")
            ?: throw Exception("No RPC connection factory defined for module with name ${module.name}")

        return Pair(name, factoryType)
    }

    fun getRpcConnectionByModule(
        module: ModuleDescriptor, rtClasses: Map<String, Set<String>>
    ): String {
        // Matching uses endsWith, so a factory class named "...RpcConnectionFactory" does not
        // match here. Only a name ending in "RpcConnection" does.
        return (rtClasses[module.name]?.first {
            it.endsWith("RpcConnection")
        }?.substringAfterLast(".") ?: throw Exception("No RPC connection defined for module with name ${module.name}"))
    }

    /**
     * A null field gives "Mono", which matches the "Mono<Void>" that a method without output gets.
     */
    fun getReactiveReturnType(methodField: MethodField?) = when (methodField?.type) {
        MethodFieldType.COLLECTION -> {
            "Flux"
        }

        else -> {
            "Mono"
        }
    }

    /**
     * Only this one module's operations are searched, and operations whose ids are not in the
     * method's list are dropped.
     */
    fun findMethodOperations(
        method: MethodDescriptor, module: ModuleDescriptor
    ) = method.operationsIds.let { ids -> module.operations.filter { ids.contains(it.id) }.toMutableSet() }

    /**
     * Operations are gathered from all of the method's modules and kept only if their id is listed
     * on the method. Each kept operation's input and all of its outputs are then collected into
     * one set of entities.
     */
    fun findEntities(method: MethodDescriptor) = run {
        val ids = method.operationsIds

        method.modules.fold(
            mutableSetOf<OperationDescriptor>()
        ) { acc, moduleDescriptor ->
            acc.apply {
                addAll(moduleDescriptor.operations)
            }
        }.filter { ids.contains(it.id) }.fold(
            mutableSetOf<EntityDescriptor>()
        ) { acc, operationDescriptor ->
            acc.apply {
                add(operationDescriptor.input)
                addAll(operationDescriptor.outputs)
            }
        }
    }

    fun toJavaFieldName(name: String) = StringUtil.toJavaFieldName(name)

    fun toClassName(name: String) = StringUtil.toClassName(name)

    fun toKebabCase(name: String) = StringUtil.toKebabCase(name)

    /**
     * The grouped mappings are flattened in order, keeping only those whose source is a method
     * field.
     */
    fun getBindInputs(fieldMapping: List<List<FieldMapping>>) = fieldMapping.fold(
        mutableListOf<FieldMapping>()
    ) { acc, mappings ->
        acc.apply {
            addAll(mappings.filter { it.from is MethodFieldBind })
        }
    }

    /**
     * This mirrors getBindInputs, keeping mappings whose target is a method field.
     */
    fun getBindOutputs(fieldMapping: List<List<FieldMapping>>) = fieldMapping.fold(
        mutableListOf<FieldMapping>()
    ) { acc, mappings ->
        acc.apply {
            addAll(mappings.filter { it.to is MethodFieldBind })
        }
    }

    /**
     * The direction must be exactly "input" to use input handling, and any other string is treated
     * as output.
     */
    fun getBindValue(fieldBind: FieldBind, direction: String) = when (fieldBind) {
        is MethodFieldBind -> {
            when (direction) {
                "input" -> {
                    // Everything up to the first dot is dropped, so "request.accountId" becomes
                    // "accountId". A name with no dot is kept whole.
                    fieldBind.fieldName.substringAfter(".").handleInputListBindValue()
                }

                else -> {
                    fieldBind.fieldName.substringAfter(".")
                        .handleOutputListBindValue()
                }
            }
        }

        is InputModuleFieldBind -> {
            "${fieldBind.entityName.decapitalize()}.${fieldBind.fieldName}".handleInputListBindValue()
        }

        is OutputModuleFieldBind -> {
            "${fieldBind.entityName.decapitalize()}.${fieldBind.fieldName}".handleOutputListBindValue()
        }

        else -> fieldBind.fieldName
    }

    /**
     * All sources are merged into a sorted set, which removes duplicates and gives alphabetical
     * import order. Every runtime class of every module is included, not just those of the modules
     * passed in.
     */
    fun collectServiceImports(
        basePackage: String, modules: Set<ModuleDescriptor>, rtClasses: Map<String, Set<String>>
    ): Set<String> = (FreemarkerUtils.collectDefaultImports() + collectServiceDefaultImports() + collectOperationsImports(
        basePackage, modules
    )).let { it + rtClasses.flatMap { (_, set) -> set } }.toSortedSet()


    /**
     * Each operation adds three imports under "<basePackage>.operation.<path>": the operation
     * class, its input entity and its first output entity only.
     */
    private fun collectOperationsImports(basePackage: String, modules: Set<ModuleDescriptor>) =
        modules.fold(
            setOf<String>()
        ) { accModules, module ->
            accModules + module.operations.fold(setOf<String>()) { accOperations, operationDescriptor ->
                val rootPackage =
                    "$basePackage.operation.${operationDescriptor.name.toPackagePath()}"
                accOperations + setOf(
                    "$rootPackage.${toClassName(operationDescriptor.name)}Operation",
                    "$rootPackage.${toClassName(operationDescriptor.input.name)}",
                    "$rootPackage.${toClassName(operationDescriptor.outputs.elementAt(0).name)}"
                )
            }
        }

    /**
     * These are fixed imports needed by every generated service, covering binding annotations,
     * Spring wiring and the Reactor types.
     */
    private fun collectServiceDefaultImports() = setOf<String>(
        BindFrom::class.java.canonicalName,
        BindInputs::class.java.canonicalName,
        BindOutputs::class.java.canonicalName,
        BindTo::class.java.canonicalName,
        EntityMapping::class.java.canonicalName,
        ServiceMethod::class.java.canonicalName,
        RpcRequest::class.java.canonicalName,
        OpenLegacyException::class.java.canonicalName,
        "org.obnelor.impl.services.ws.ServiceBinder",
        "org.springframework.stereotype.Service",
        "org.springframework.context.ApplicationContext",
        "org.springframework.beans.factory.annotation.Qualifier",
        "reactor.core.publisher.Flux",
        "reactor.core.publisher.Mono"
    )

    /**
     * The injected service import is a single String, and + adds it to the set as one element.
     */
    fun collectControllerImports(basePackage: String, contractDescriptor: ContractDescriptor) =
        FreemarkerUtils.collectDefaultImports() + getInjectedServicesImports(basePackage, contractDescriptor) + setOf(
            "reactor.core.publisher.Flux", "reactor.core.publisher.Mono",
            "org.springframework.http.MediaType",
            "org.springframework.web.bind.annotation.PostMapping",
            "org.springframework.web.bind.annotation.RequestBody",
            "org.springframework.web.bind.annotation.RequestMapping",
            "org.springframework.web.bind.annotation.RestController",
            "lombok.RequiredArgsConstructor"
        )

    /**
     * The package segment is the lowercased class name, so a contract class name "Orders" gives
     * "<basePackage>.services.orders.OrdersServiceImpl".
     */
    private fun getInjectedServicesImports(basePackage: String, contract: ContractDescriptor) =
        toClassName(contract.name).let {
            "$basePackage.services.${it.toLowerCase()}.${it}ServiceImpl"
        }

    fun getClassModels(
        methodField: MethodField, classModels: MutableSet<ClassModel>, basePackage: String, isRoot: Boolean
    ) {
        // The function fills classModels as a side effect. Field types other than STRUCTURE and
        // COLLECTION add nothing.
        when (methodField.type) {
            MethodFieldType.STRUCTURE -> {
                // Child fields are visited through onEach before this model is added, so nested
                // structures enter the set ahead of their parent.
                val classModel = ClassModel(basePackage = basePackage,
                    name = toClassName(methodField.name),
                    isRoot = isRoot,
                    fields = methodField.fields.onEach {
                        // Nested structures are never root models.
                        getClassModels(
                            it, classModels, basePackage, false
                        )
                    }.map {
                        Field(
                            type = getFieldJavaType(it), name = toJavaFieldName(it.name)
                        )
                    }.toSet()
                )
                classModels.add(classModel)
            }

            MethodFieldType.COLLECTION -> {
                // A collection passes its own isRoot flag on to its element, so a root list of
                // structures yields a root class model.
                getClassModels(methodField.element!!, classModels, basePackage, isRoot)
            }

            else -> return
        }
    }


    /**
     * Only known simple type names and List-prefixed types get imports. Structure class names add
     * none. The Lombok Getter and Setter imports are always added.
     */
    fun collectModelImports(classModel: ClassModel): Set<String> {
        val imports = mutableSetOf<String>()

        classModel.fields.forEach { field ->
            when (field.type) {
                "String" -> imports.add("java.lang.String")
                "Integer" -> imports.add("java.lang.Integer")
                "Date" -> imports.add("java.util.Date")
                "Long" -> imports.add("java.lang.Long")
                "Float" -> imports.add("java.lang.Float")
                "BigDecimal" -> imports.add("java.math.BigDecimal")
                "Boolean" -> imports.add("java.lang.Boolean")
                "BigInteger" -> imports.add("java.math.BigInteger")
                "Double" -> imports.add("java.lang.Double")
                else -> {
                    if (field.type.startsWith("List")) {
                        imports.add("java.util.List")
                    }
                }
            }
        }

        imports.addAll(
            setOf(
                "lombok.Getter",
                "lombok.Setter"
            )
        )

        return imports
    }
}
