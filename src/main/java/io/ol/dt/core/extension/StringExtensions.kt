package io.ol.dt.core.extension

import org.obnelor.core.utils.StringUtil
import java.util.Locale

/**
 * get package string from java style package path (get .my.package from /my/package)
 */
fun String.toPackagePath(): String = replace("/", ".").replace("-", "").lowercase(Locale.getDefault())

/**
 * get /my/java/style/package from .my.java.style.package
 */
fun String.toPath(): String = lowercase(Locale.getDefault()).replace(".", "/")

/**
 * check if the string starts with http:// or https:// if not append http:// to it
 */
fun String.asHttp(): String {
    return if (!startsWith("http://") && !startsWith("https://")) "http://$this" else this
}

/**
 * convert the string to a class name using [StringUtil.toClassName]
 */
fun String.toClassName(): String {
    return StringUtil.toClassName(this)
}

/**
 * Remove "List<" prefix and ">" suffix
 */
fun String.removeListType(): String {
    return if (contains("List<")) removePrefix("List<").removeSuffix(">") else this
}

/**
 * get input list bind value: if there is "[*]" then change to [0] (from item[*].key to item[0].key)
 */
fun String.handleInputListBindValue(): String = if (this.contains("[*]")) {
    // Example: "items[*].element.key" becomes "items[0].key".
    this.substringBefore("[*]") + "[0]." + removeListMappingElementNameFromTarget()
} else this

/**
 * get output list bind value: if there is "[*]" then keep [*] (item[*].key to item[*].key)
 */
fun String.handleOutputListBindValue(): String = if (this.contains("[*]")) {
    // Example: "items[*].element.key" stays "items[*].key", with the element name dropped.
    this.substringBefore("[*]") + "[*]." + removeListMappingElementNameFromTarget()
} else this

/**
 * remove the list part and the element name from a list target (i.e item[*].element.key to key)
 */
private fun String.removeListMappingElementNameFromTarget(): String {
    // Only the first segment after "[*]." is dropped, so "items[*].e.a.b" gives "a.b". Without a
    // further dot, "items[*].key" gives "key".
    return substringAfter("[*].").substringAfter(".")
}
