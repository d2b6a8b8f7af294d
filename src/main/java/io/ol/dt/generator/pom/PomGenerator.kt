/*
 * Renders a Maven pom.xml by passing a PomDescriptor to the pom.ftl template under the key
 * "model", then wraps the rendered text in a ProjectFile at the project-root path "pom.xml".
 */
package io.ol.dt.generator.pom

import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.model.ProjectFile
import io.ol.dt.generator.pom.model.PomDescriptor
import mu.KotlinLogging

object PomGenerator {
    private val log = KotlinLogging.logger {}

    private const val TEMPLATE_DIR = "io/ol/dt/generator/pom/freemarker"

    private const val TEMPLATE_NAME = "pom.ftl"

    fun generatePomFile(pomDescriptor: PomDescriptor): ProjectFile {

        val generateResponse = FreemarkerService.generate(
            templatesDir = TEMPLATE_DIR,
            mainTemplate = TEMPLATE_NAME,
            model = mapOf(
                "model" to pomDescriptor
            )
        )

        val pomFile = ProjectFile(
            path = "pom.xml",
            data = generateResponse.data
        )

        // The lambda builds this message, with the whole file content, only when debug logging is
        // enabled.
        log.debug { "pom.xml path: ${pomFile.path}, pom.xml content:\n${pomFile.data}" }

        return pomFile
    }

}
