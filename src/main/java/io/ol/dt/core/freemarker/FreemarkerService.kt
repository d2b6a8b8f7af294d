/*
 * Renders a FreeMarker template to a string. generate first loads the main template and any
 * additional templates from templatesDir into the shared in-memory loader. It then asks the
 * configuration, which finds names only through that loader, for the main template and processes
 * it with the model into a UTF-8 byte buffer. Templates stay registered after the call.
 */
package io.ol.dt.core.freemarker

import freemarker.template.Configuration
import io.ol.dt.core.util.TemplateUtils
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter

object FreemarkerService {

    private val inMemoryTemplateLoader = InMemoryTemplateLoader

    private val freemarkerConfiguration: Configuration = Configuration(Configuration.VERSION_2_3_29).apply {
        templateLoader = inMemoryTemplateLoader
    }

    fun generate(
        templatesDir: String = "",
        mainTemplate: String,
        additionalTemplates: List<String> = emptyList(),
        model: Map<String, Any> = emptyMap()
    ): GenerateResponse {
        // Each call reloads the listed templates and replaces any same-named entries the loader
        // already holds.
        inMemoryTemplateLoader.addAll(
            TemplateUtils.loadTemplates(
                dir = templatesDir,
                templates = additionalTemplates + mainTemplate
            )
        )
        return ByteArrayOutputStream().use { outputStream ->
            OutputStreamWriter(outputStream, Charsets.UTF_8).use { streamWriter ->
                freemarkerConfiguration.getTemplate(mainTemplate).process(model, streamWriter)
                GenerateResponse(outputStream.toString(Charsets.UTF_8.name()))
            }
        }
    }

}
