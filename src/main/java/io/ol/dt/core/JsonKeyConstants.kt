package io.ol.dt.core

/**
 * Object holding all constants across the entire project when using `JSONObject.map` or either `pojo.asJsonObject` or `pojo.asJsonArray`
 */
object JsonKeyConstants {

    /**
     * use this for host property
     */
    const val HOST = "host"

    /**
     * use this for username property
     */
    const val USERNAME = "username"

    /**
     * `username` synonym.
     */
    const val USER = "user"

    /**
     * use this for password property
     */
    const val PASSWORD = "password"

    /**
     * for properties like `codePage`
     */
    const val CODE_PAGE = "codePage"

    /**
     * for base package
     */
    const val BASE_PACKAGE = "basePackage"

    /**
     * for setting objects' name
     */
    const val RESOURCE_NAME = "resourceName"

    /**
     * for URI maps in json
     */
    const val URI_MAP = "uriMap"

    /**
     * for generator execution path
     */
    const val EXECUTION_PATH = "executionPath"
}
