/*
 * Converts between Date values, formatted strings and epoch milliseconds. The format and parse
 * paths build a SimpleDateFormat the same way: a missing pattern or locale falls back to
 * "yyyy-MM-dd" or "en", a non-blank locale string goes through getLocale, and a missing zone
 * becomes UTC. Each call builds its own formatter, so callers share no formatter state.
 */
package io.ol.core.util

import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.apache.commons.lang3.LocaleUtils

object DateTimeUtil {

    fun toFormattedDate(
        date: Date?,
        pattern: String?,
        locale: String?,
        timeZoneId: String? = null
    ): String? {
        if (date == null)
            return null

        // Example: Date(0) with null pattern, locale and zone formats as "1970-01-01", because the
        // zone is UTC.
        val dateFormatPattern = pattern ?: "yyyy-MM-dd"
        val dateFormatLocale = locale ?: "en"

        // A blank locale such as "" skips getLocale and leaves SimpleDateFormat on the JVM default
        // locale.
        val format = when (dateFormatLocale.isNotBlank()) {
            true ->
                SimpleDateFormat(dateFormatPattern, getLocale(dateFormatLocale))
            else -> SimpleDateFormat(dateFormatPattern);
        }

        format.timeZone = when (timeZoneId) {
            null -> TimeZone.getTimeZone("UTC");
            else -> TimeZone.getTimeZone(timeZoneId) ?: TimeZone.getTimeZone("UTC");
        };

        return format.format(date);
    }

    fun toEpochMillis(date: Date?): Long? = date?.time

    fun parseDate(
        date: String?,
        pattern: String?,
        locale: String?,
        timeZoneId: String? = null
    ): Date? {
        if (date == null)
            return null

        val dateFormatPattern = pattern ?: "yyyy-MM-dd"
        val dateFormatLocale = locale ?: "en"

        val format = when (dateFormatLocale.isNotBlank()) {
            true ->
                SimpleDateFormat(dateFormatPattern, getLocale(dateFormatLocale))
            else -> SimpleDateFormat(dateFormatPattern);
        }

        format.timeZone = when (timeZoneId) {
            null -> TimeZone.getTimeZone("UTC");
            else -> TimeZone.getTimeZone(timeZoneId) ?: TimeZone.getTimeZone("UTC");
        };

        // SimpleDateFormat.parse throws ParseException when the start of the text does not match
        // the pattern.
        return format.parse(date);
    }

    fun parseEpochMillis(epochMillis: Long?) = epochMillis?.let { Date.from(Instant.ofEpochMilli(it)) }

    private fun getLocale(localeString: String): Locale {
        if (localeString.isNotBlank()) {
            // Only the first two parts are used: "en-US" becomes Locale("en", "US"), while "en"
            // stays a language-only locale.
            val localeSplit = localeString.split("-").toTypedArray()
            val locale =
                if (localeSplit.size > 1) Locale(localeSplit[0], localeSplit[1]) else Locale(localeString)
            // A locale that the JVM does not list, or a blank string, falls back to the default
            // FORMAT locale.
            if (LocaleUtils.isAvailableLocale(locale)) {
                return locale
            }
        }

        return Locale.getDefault(Locale.Category.FORMAT)
    }
}
