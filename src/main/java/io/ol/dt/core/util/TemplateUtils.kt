/*
 * Loads FreeMarker template sources through the shared Vert.x file resolver. One entry point scans
 * a whole directory tree, and the other loads a named list of templates.
 */
package io.ol.dt.core.util

import io.ol.dt.core.freemarker.StringTemplateSource
import mu.KotlinLogging
import java.io.File
import kotlin.io.readText
import kotlin.io.walk

object TemplateUtils {
    
    private val logger = KotlinLogging.logger {}
    
    fun loadTemplatesFromClasspath(baseDir: String): List<StringTemplateSource> {
        // A missing directory becomes null, so the chain below returns an empty list instead of
        // walking.
        val dir = Utils.fileResolver.resolveFile(baseDir).let {
            if (it.exists()) {
                it
            } else {
                null
            }
        }
        
        // walk is recursive, so nested .ftl files are included; with baseDir "tpl",
        // ".../tpl/java/A.ftl" is named "java/A.ftl".
        return dir?.walk()
            ?.filter { !it.isDirectory && it.name.endsWith(".ftl") }
            ?.map {
                // template name is the path relative to baseDir, with '/' separators
                val templateName = it.path
                    .substringAfter("${File.separatorChar}$baseDir${File.separatorChar}")
                    .replace(File.separatorChar, '/')
                
                logger.debug { "Loading template with name: $templateName" }
                
                StringTemplateSource(
                    templateName,
                    it.readText()
                )
            }
            ?.toList()
            ?: listOf()
    }
    
    /**
     * Template names are kept exactly as given, and each file is read eagerly by readText, so a
     * missing file throws.
     */
    fun loadTemplates(
        dir: String,
        templates: List<String>
    ): List<StringTemplateSource> =
        templates.map {
            StringTemplateSource(
                it,
                Utils.fileResolver.resolveFile("$dir/$it").readText()
            )
        }
}
