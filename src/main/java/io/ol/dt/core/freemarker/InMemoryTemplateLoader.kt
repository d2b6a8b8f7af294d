/*
 * Serves FreeMarker templates from a process-wide concurrent map of StringTemplateSource objects
 * keyed by name. FreeMarker calls findTemplateSource with a name, and a null result means the
 * template was not found. It then passes the returned object back to getReader and
 * getLastModified, which unwrap it to read its text or its timestamp. Entries are added through
 * add or addAll and are never removed.
 */
package io.ol.dt.core.freemarker

import freemarker.cache.TemplateLoader
import java.io.Reader
import java.io.StringReader
import java.util.concurrent.ConcurrentHashMap

object InMemoryTemplateLoader : TemplateLoader {

    private val templates: MutableMap<String, StringTemplateSource> = ConcurrentHashMap()

    override fun findTemplateSource(name: String): StringTemplateSource? {
        return templates[name]
    }

    override fun getReader(templateSource: Any?, encoding: String?): Reader {
        return stringTemplateSource(templateSource) { stringTemplateSource ->
            StringReader(stringTemplateSource.source)
        }
    }

    override fun getLastModified(templateSource: Any?): Long {
        return stringTemplateSource(templateSource) { stringTemplateSource ->
            stringTemplateSource.lastModified
        }
    }

    /**
     * Sources are plain strings that hold no resources, so there is nothing to release.
     */
    override fun closeTemplateSource(templateSource: Any?) {
        // do nothing
    }

    /**
     * Any object other than a StringTemplateSource, including null, raises an
     * IllegalStateException that names its class.
     */
    private fun <T> stringTemplateSource(templateSource: Any?, handler: (source: StringTemplateSource) -> T): T {
        if (templateSource is StringTemplateSource) {
            return handler(templateSource)
        }
        error("Expected StringTemplateSource, got ${templateSource?.javaClass?.name ?: "null"}")
    }

    /**
     * An existing name is overwritten, and within one list a later source with a repeated name
     * wins over an earlier one.
     */
    fun addAll(sources: List<StringTemplateSource>) {
        templates.putAll(
            sources.map { source -> source.name to source }
        )
    }

    fun add(source: StringTemplateSource) {
        templates[source.name] = source
    }

}
