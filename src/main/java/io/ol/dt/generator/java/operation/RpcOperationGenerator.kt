/*
 * Renders the Java sources and the JSON definition for one RPC operation from FreeMarker
 * templates. Each public generator takes an OperationDefinitionDescriptor, gives a model to
 * process, and wraps the rendered text in a ProjectFile. The operation class, its entities, their
 * nested parts and their enums all go under one operation folder whose package matches the one
 * handed to the templates. Parts and enums are found by walking entity fields recursively through
 * class fields and collection elements. The object keeps no mutable state, so callers can call the
 * generators in any order.
 */
package io.ol.dt.generator.java.operation

import io.ol.dt.core.extension.toPackagePath
import io.ol.dt.core.extension.toPath
import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.freemarker.GenerateResponse
import io.ol.dt.core.model.ProjectFile
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.util.FreemarkerUtils
import io.ol.dt.generator.java.FreemarkerRpcUtils
import io.vertx.core.json.JsonObject
import mu.KotlinLogging
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcEnumFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.utils.StringUtil

object RpcOperationGenerator {

    private val log = KotlinLogging.logger {}

    /**
     * FreemarkerService loads the main template and the shared java-field-utils.ftl from this
     * classpath folder for every render.
     */
    private const val TEMPLATES_DIR = "io/ol/dt/generator/java/freemarker"

    private const val OPERATION_TEMPLATE = "java-operation.ftl"
    private const val ENTITY_TEMPLATE = "java-entity.ftl"
    private const val PART_TEMPLATE = "java-part.ftl"

    private const val ENUM_TEMPLATE = "java-enum.ftl"

    /**
     * buildPath puts the Java classes under BASE_PATH, and generateOperationDefinition puts only
     * the JSON definition under RESOURCES_PATH.
     */
    private const val BASE_PATH = "src/main/java"
    private const val RESOURCES_PATH = "src/main/resources"

    /**
     * Renders the whole operation definition with the operation template into
     * <toClassName(name)>Operation.java, which sits in the same folder as the entity, part and
     * enum classes.
     */
    fun generateOperation(operationDescriptor: OperationDefinitionDescriptor): ProjectFile {
        val operationDefinition = operationDescriptor.operationDefinition
        val generateResponse = process(
            model = operationDefinition,
            freemarkerTemplate = OPERATION_TEMPLATE,
            descriptor = operationDescriptor,
        )
        val operationFile = ProjectFile(
            path = buildPath(
                basePackage = operationDescriptor.basePackage,
                operationName = operationDescriptor.operationDefinition.name,
                className = "${StringUtil.toClassName(operationDefinition.name)}Operation"
            ),
            data = generateResponse.data
        )
        // The lambda form means the path and content string is only built when debug logging is
        // on.
        log.debug {"operation path: ${operationFile.path}, operation content:\n${operationFile.data}" }
        return operationFile
    }

    /**
     * The operation's definition as JSON, in the form `ol add` writes it, in the resources beside the operation class,
     * whose operationDefinition() reads it back.
     */
    fun generateOperationDefinition(operationDescriptor: OperationDefinitionDescriptor): ProjectFile {
        val operationDefinition = operationDescriptor.operationDefinition
        // The folders match the Java package, but the file name uses the raw operation name rather
        // than the class name, with "-operation.json" added. The content is the definition mapped
        // through JsonObject.mapFrom and pretty-printed.
        return ProjectFile(
            path = "$RESOURCES_PATH/${operationDescriptor.basePackage.toPath()}/operation/" +
                "${operationDefinition.name.toPackagePath()}/${operationDefinition.name}-operation.json",
            data = JsonObject.mapFrom(operationDefinition).encodePrettily()
        )
    }

    /**
     * The input entity is joined to the output entities, and distinct drops repeats by equality,
     * so an entity used as both input and output is rendered once.
     */
    fun generateEntities(operationDescriptor: OperationDefinitionDescriptor): List<ProjectFile> {
        // entities & parts & enums
        val operationDefinition = operationDescriptor.operationDefinition
        // enums are collected from the entities' fields
        val entitiesToGenerate = (operationDefinition.outputEntityDefinitionMap.values + operationDefinition.inputEntityDefinition)
            .distinct()

        val entitiesProjectFiles = createEntitiesProjectFiles(
            entitiesToGenerate = entitiesToGenerate,
            operationDescriptor = operationDescriptor
        )

        val partProjectFiles = createPartsProjectFiles(
            entitiesToGenerate = entitiesToGenerate,
            operationDescriptor = operationDescriptor
        )

        val enumsProjectFiles = createEnumsProjectFiles(
            entitiesToGenerate = entitiesToGenerate,
            operationDescriptor = operationDescriptor
        )

        // The result lists entity files first, then part files, then enum files.
        return entitiesProjectFiles + partProjectFiles + enumsProjectFiles
    }

    /**
     * Every template gets the same four keys. The package key is basePackage + ".operation." +
     * toPackagePath(operation name), which matches the folders that buildPath builds, so each
     * generated class's package agrees with its location.
     */
    private fun process(
        model: Any,
        freemarkerTemplate: String,
        descriptor : OperationDefinitionDescriptor
    ): GenerateResponse {
        return FreemarkerService.generate(
            templatesDir = TEMPLATES_DIR,
            mainTemplate = freemarkerTemplate,
            additionalTemplates = listOf(
                "java-field-utils.ftl",
            ),
            model = mapOf(
                "model" to model,
                "utils" to FreemarkerUtils,
                "rpcUtils" to FreemarkerRpcUtils,
                "package" to "${descriptor.basePackage}.operation.${descriptor.operationDefinition.name.toPackagePath()}",
            )
        )
    }

    private fun createEnumsProjectFiles(
        entitiesToGenerate: List<RpcEntityDefinition>,
        operationDescriptor: OperationDefinitionDescriptor
    ): List<ProjectFile> {
        // All fields of all entities are flattened before the walk. distinct then collapses an
        // enum reached from several entities or nesting paths, so each enum is rendered only once.
        val rpcFieldsDefinitionsToGenerate = filterEnumFieldDefinition(entitiesToGenerate.flatMap {
            it.fieldDefinitions.values
        }).distinct()
        return rpcFieldsDefinitionsToGenerate.map { enumDefinition ->
            val enumProjectFile = ProjectFile(
                path = buildPath(
                    basePackage = operationDescriptor.basePackage,
                    operationName = operationDescriptor.operationDefinition.name,
                    className = StringUtil.toClassName(enumDefinition.name)
                ),
                data = process(
                    model = enumDefinition,
                    freemarkerTemplate = ENUM_TEMPLATE,
                    descriptor = operationDescriptor
                ).data
            )
            log.debug { "part path: ${enumProjectFile.path}, part content:\n${enumProjectFile.data}" }
            enumProjectFile
        }
    }

    private fun filterEnumFieldDefinition(
        rpcFieldDefinitions: List<RpcFieldDefinition>
    ) : List<RpcEnumFieldDefinition> {
        // Each call handles one nesting level and recurses on the children of that level, so
        // results come out level by level. For example, fields [enum A, class B{enum C}] give [A]
        // at the first level and then [C] from B's fields. The next call gets an empty list, fails
        // the any check and stops, so the result is [A, C].
        return if (rpcFieldDefinitions.any { it is RpcEnumFieldDefinition || it is RpcCollectionFieldDefinition || it is RpcClassFieldDefinition }) {
            val enumDefinitions = rpcFieldDefinitions
                .filterIsInstance<RpcEnumFieldDefinition>()

            // A collection contributes only its element definition, so a list of enums yields that
            // enum and a list of classes is searched like a class field.
            val childFields = rpcFieldDefinitions.flatMap {
                when (it) {
                    is RpcClassFieldDefinition -> it.fields.values
                    is RpcCollectionFieldDefinition -> listOf(it.element)
                    else -> emptyList()
                }
            }

            enumDefinitions + filterEnumFieldDefinition(childFields)
        } else emptyList()
    }

    private fun createPartsProjectFiles(
        entitiesToGenerate: List<RpcEntityDefinition>,
        operationDescriptor: OperationDefinitionDescriptor
    ): List<ProjectFile> {
        // Parts are every class-typed field found at any depth below the entities. The top-level
        // entities themselves are not included, because createEntitiesProjectFiles renders them.
        val rpcFieldsDefinitionsToGenerate = filterRpcClassFieldDefinition(entitiesToGenerate.flatMap {
            it.fieldDefinitions.values
        }).distinct()
        return rpcFieldsDefinitionsToGenerate.map { partDefinition ->
            val partProjectFile = ProjectFile(
                path = buildPath(
                    basePackage = operationDescriptor.basePackage,
                    operationName = operationDescriptor.operationDefinition.name,
                    className = StringUtil.toClassName(partDefinition.name)
                ),
                data = process(
                    model = partDefinition,
                    freemarkerTemplate = PART_TEMPLATE,
                    descriptor = operationDescriptor
                ).data
            )
            log.debug { "part path: ${partProjectFile.path}, part content:\n${partProjectFile.data}" }
            partProjectFile
        }
    }

    private fun filterRpcClassFieldDefinition(
        rpcFieldDefinitions: List<RpcFieldDefinition>
    ) : List<RpcClassFieldDefinition> {
        // Unlike the enum walk, enum fields do not keep the recursion going, since no branch here
        // looks inside them. For example, [class P{list of class Q}] gives [P], then the list
        // level gives no class but yields Q, and the next level gives [Q]. The result is [P, Q].
        return if (rpcFieldDefinitions.any { it is RpcClassFieldDefinition || it is RpcCollectionFieldDefinition }) {
            val classDefinitions = rpcFieldDefinitions
                .filterIsInstance<RpcClassFieldDefinition>()

            val childFields = rpcFieldDefinitions.flatMap {
                when (it) {
                    is RpcClassFieldDefinition -> it.fields.values
                    is RpcCollectionFieldDefinition -> listOf(it.element)
                    else -> emptyList()
                }
            }

            classDefinitions + filterRpcClassFieldDefinition(childFields)
        } else emptyList()
    }

    private fun createEntitiesProjectFiles(
        entitiesToGenerate: List<RpcEntityDefinition>,
        operationDescriptor: OperationDefinitionDescriptor
    ): List<ProjectFile> {
        // Each entity produces exactly one class file, named from the entity's own name through
        // toClassName.
        return entitiesToGenerate.map { entityDefinition ->
            val entityProjectFile = ProjectFile(
                path = buildPath(
                    basePackage = operationDescriptor.basePackage,
                    operationName = operationDescriptor.operationDefinition.name,
                    className = StringUtil.toClassName(entityDefinition.name)
                ),
                data = process(
                    model = entityDefinition,
                    freemarkerTemplate = ENTITY_TEMPLATE,
                    descriptor = operationDescriptor
                ).data
            )
            log.debug { "entity path: ${entityProjectFile.path}, entity content:\n${entityProjectFile.data}" }
            entityProjectFile
        }
    }

    /**
     * The base package goes through toPath and the operation name through toPackagePath, the same
     * conversion process uses for the package string, so files and package declarations line up.
     */
    private fun buildPath(basePackage: String, operationName: String, className: String): String {
        return "$BASE_PATH/${basePackage.toPath()}/operation/${operationName.toPackagePath()}/${className}.java"
    }
}
