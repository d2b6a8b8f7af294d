/*
 * Each conversion splits the input with the words helper and rejoins the words in the target
 * casing, using Locale.ROOT throughout so results do not depend on the default locale.
 */
package org.obnelor.core.utils

import java.util.Locale

/**
 * Name conversions between legacy (COBOL), Java and file/URL forms.
 */
object StringUtil {

    private val SEPARATORS = Regex("[^A-Za-z0-9]+")
    /**
     * Splits between a lower-case letter or digit and a capital (custName into cust and Name) and
     * before the last capital of a run followed by lower case (XMLParser into XML and Parser).
     */
    private val CAMEL_BOUNDARY = Regex("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])")

    // Splits on separators and camel-case boundaries; an all-upper-case word (e.g. COBOL "CUST") is lower-cased.
    private fun words(value: String, separators: Regex = SEPARATORS): List<String> =
        value.split(separators).filter { it.isNotEmpty() }
            .flatMap { it.split(CAMEL_BOUNDARY) }
            .filter { it.isNotEmpty() }
            .map { if (it.length > 1 && it == it.uppercase(Locale.ROOT)) it.lowercase(Locale.ROOT) else it }

    private fun capitalize(word: String) = word.replaceFirstChar { it.titlecase(Locale.ROOT) }

    private fun decapitalize(word: String) = word.replaceFirstChar { it.lowercase(Locale.ROOT) }

    fun toKebabCase(value: String): String = toKebabCase(value, '-')

    fun toKebabCase(value: String, separator: Char): String =
        words(value).joinToString(separator.toString()) { it.lowercase(Locale.ROOT) }

    /**
     * Splits only on runs of the given separator plus camel boundaries, so other punctuation stays
     * inside words; e.g. CUST_NAME with '_' gives custName.
     */
    fun toCamelCase(value: String, separator: Char): String =
        words(value, Regex(Regex.escape(separator.toString()) + "+")).mapIndexed { index, word ->
            if (index == 0) decapitalize(word) else capitalize(word)
        }.joinToString("")

    fun toCamelCaseClassName(value: String): String = words(value).joinToString("") { capitalize(it) }

    fun toClassName(value: String): String = toCamelCaseClassName(value)

    /**
     * e.g. CUST-ID gives custId: words cust and id, joined as CustId, then the first letter
     * lowered.
     */
    fun toJavaFieldName(value: String): String = decapitalize(toCamelCaseClassName(value))

    fun toDisplayName(value: String): String = words(value).joinToString(" ") { capitalize(it) }

    fun buildEntityPackage(basePackage: String, name: String): String {
        // Strips separators instead of splitting into words, so Cust-Order gives custorder; a
        // blank base package yields that segment alone.
        val entityPackage = name.replace(SEPARATORS, "").lowercase(Locale.ROOT)
        return if (basePackage.isBlank()) entityPackage else "$basePackage.$entityPackage"
    }
}
