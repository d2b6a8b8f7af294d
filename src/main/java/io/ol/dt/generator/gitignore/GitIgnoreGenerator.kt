/*
 * Renders the gitignore Freemarker template and wraps the output as a ProjectFile at the
 * project-root path .gitignore, logging its content at debug level.
 */
package io.ol.dt.generator.gitignore

import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.model.ProjectFile
import mu.KotlinLogging

object GitIgnoreGenerator {

    private const val TEMPLATE_DIR = "io/ol/dt/generator/gitignore/freemarker"

    private const val TEMPLATE_NAME = "git-ignore.ftl"

    private val log = KotlinLogging.logger {}

    fun generateGitIgnore(): ProjectFile {
        val generateResponse = FreemarkerService
            .generate(templatesDir = TEMPLATE_DIR, mainTemplate = TEMPLATE_NAME)

        val file = ProjectFile(
            path = ".gitignore",
            data = generateResponse.data
        )
        // The lambda form builds this message only when debug logging is enabled.
        log.debug { "git ignore path: ${file.path}, content:\n${file.data}" }

        return file
    }
}
