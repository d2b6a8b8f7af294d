package io.ol.dt.core.codeparser

import io.ol.dt.core.model.ProjectFile

/**
 * interface for representing codes objects
 *
 * @param R - code object
 */
interface CodeDescriptor<out R> {
    /**
     * The wrapped code object; covariance lets a descriptor of a subtype stand in where a
     * supertype is expected.
     */
    val descriptor: R

    /**
     * convert the code descriptor to project file
     */
    fun toProjectFile(): ProjectFile

    /**
     * get the code as String
     */
    fun toCode(): String
}
