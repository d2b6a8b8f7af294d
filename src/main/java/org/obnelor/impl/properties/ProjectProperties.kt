/*
 * Contract for SDK property holders: a mutable map from string keys to project properties of type
 * T, shared timeout settings, and a method that receives the Spring application context.
 */
package org.obnelor.impl.properties

import io.ol.core.properties.SdkProperties
import io.ol.core.properties.TimeoutProperties
import org.springframework.context.support.GenericApplicationContext

interface ProjectProperties<T : SdkProperties> {

    /**
     * SDK level project property
     */
    val project: MutableMap<String, T>

    /**
     * SDK level timeout property
     */
    val timeoutProperties: TimeoutProperties

    fun loadBeans(applicationContext: GenericApplicationContext)

}
