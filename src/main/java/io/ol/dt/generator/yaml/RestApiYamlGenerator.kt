/*
 * Renders application.yml by giving the rest-api-yaml.ftl template a ProjectYamlDescriptor and the
 * YamlUtils object, then keeps only the rendered text from the FreemarkerService response. The
 * resulting ProjectFile carries a path relative to the project root.
 */
package io.ol.dt.generator.yaml

import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.model.ProjectFile
import io.ol.dt.generator.yaml.model.ProjectYamlDescriptor
import io.ol.dt.generator.yaml.util.YamlUtils
import mu.KotlinLogging

object RestApiYamlGenerator {

    private val log = KotlinLogging.logger {}

    private const val TEMPLATE_DIR = "io/ol/dt/generator/yaml/freemarker"

    private const val TEMPLATE_NAME = "rest-api-yaml.ftl"

    private const val BASE_PATH = "src/main/resources"

    fun generateYamlFile(
        projectYamlDescriptor: ProjectYamlDescriptor,
    ): ProjectFile {

        // The path resolves to src/main/resources/application.yml; the template sees the
        // descriptor as "model" and YamlUtils as "yamlUtils".
        val yamlFile = ProjectFile(
            path = "$BASE_PATH/application.yml",
            data = FreemarkerService.generate(
                templatesDir = TEMPLATE_DIR,
                mainTemplate = TEMPLATE_NAME,
                model = mapOf(
                    "model" to projectYamlDescriptor,
                    "yamlUtils" to YamlUtils,
                )
            ).data
        )

        // As in the pom generator, the full content is formatted only when debug logging is on.
        log.debug { "operation path: ${yamlFile.path}, operation content:\n${yamlFile.data}" }

        return yamlFile
    }

}
