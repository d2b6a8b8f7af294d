/*
 * Renders a Java main class from a Freemarker template and wraps the text in a ProjectFile placed
 * under the Java source root by package. One className value feeds both the template model and the
 * file name, so the two stay in step.
 */
package io.ol.dt.generator.java.additional

import io.ol.dt.core.DtConstants
import io.ol.dt.core.extension.toPath
import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.freemarker.GenerateResponse
import io.ol.dt.core.model.ProjectFile
import mu.KotlinLogging
import org.obnelor.core.utils.StringUtil

object SpringMainClassGenerator {
    private val log = KotlinLogging.logger {}

    private const val TEMPLATES_DIR = "io/ol/dt/generator/java/freemarker"
    private const val MAIN_CLASS_TEMPLATE = "java-spring-main-class.ftl"
    private const val BASE_PATH = "src/main/java"

    fun generateSpringMain(projectName: String = "Main", basePackage: String = DtConstants.DEFAULT_BASE_PACKAGE): ProjectFile {
        // Whatever StringUtil.toClassName returns gets the fixed Application suffix; this value is
        // also reused for the file name.
        val className = "${StringUtil.toClassName(projectName)}Application"
        val generateResponse: GenerateResponse =
            FreemarkerService.generate(
                templatesDir = TEMPLATES_DIR,
                mainTemplate = MAIN_CLASS_TEMPLATE,
                model = mapOf("className" to className, "package" to basePackage),
            )
        val file = ProjectFile(
            path = "$BASE_PATH/${basePackage.toPath()}/$className.java",
            data = generateResponse.data
        )
        // The lambda builds the message only when debug logging is enabled.
        log.debug { "main class path: ${file.path}, main class content:\n${file.data}" }
        return file
    }

}
