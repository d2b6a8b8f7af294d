/*
 * Runs a caller's block only when a bean definition with the given name is, or is not, registered.
 * It checks with getBeanDefinition and treats NoSuchBeanDefinitionException as meaning the bean is
 * absent.
 */
package org.obnelor.impl

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.NoSuchBeanDefinitionException
import org.springframework.context.support.GenericApplicationContext

object SpringConditions {

    /**
     * Public because the public inline functions below read it, and Kotlin bars public inline
     * functions from using non-public members.
     */
    val log: Logger = LoggerFactory.getLogger(this::class.java)

    public inline fun conditionalOnMissingBean(name: String, applicationContext: GenericApplicationContext, block: () -> Unit) {
        try {
            applicationContext.getBeanDefinition(name)
            log.debug("Bean with name $name already exist")
        } catch (e: Exception) {
            when (e) {
                is NoSuchBeanDefinitionException -> {
                    block()
                }
                else -> Unit
            }

        }
    }

    public inline fun conditionalOnBean(name: String, applicationContext: GenericApplicationContext, block: () -> Unit) {
        try {
            applicationContext.getBeanDefinition(name)
            // Runs inside the try, so any exception thrown by block is caught below and not
            // rethrown.
            block()
            log.debug("Bean with name $name created")
        } catch (e: Exception) {
            when (e) {
                is NoSuchBeanDefinitionException -> log.debug(e.message)
                else -> Unit
            }

        }
    }

}
