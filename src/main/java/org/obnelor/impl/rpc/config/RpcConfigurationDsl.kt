/*
 * Registers three Spring beans for each orchestrated key through the Kotlin bean definition DSL: a
 * list of every RpcFieldTypeValidation bean, a DefaultRpcFieldValidation built from properties and
 * that list, and a prototype-scoped DefaultRpcSession. Bean names are the key plus a fixed suffix,
 * and the validation bean finds the list by that same name. commonOrchestratedBeans checks each
 * name first and registers a bean only when no definition with that name exists, so existing
 * definitions take precedence.
 */
package org.obnelor.impl.rpc.config

import io.ol.core.properties.RpcSdkProperties
import io.ol.core.rpc.RpcConnectionFactory
import org.obnelor.core.rpc.RpcSession
import org.obnelor.impl.SpringConditions
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties
import org.obnelor.impl.rpc.support.DefaultRpcSession
import org.obnelor.impl.rpc.validator.DefaultRpcFieldValidation
import org.obnelor.impl.rpc.validator.RpcFieldValidation
import org.obnelor.impl.rpc.validator.RpcFieldValidation.RpcFieldTypeValidation
import org.springframework.beans.factory.NoSuchBeanDefinitionException
import org.springframework.context.support.BeanDefinitionDsl
import org.springframework.context.support.GenericApplicationContext

interface RpcConfigurationDsl {
    private fun BeanDefinitionDsl.fieldTypeValidations(
        orchestratedKey: String,
        applicationContext: GenericApplicationContext,
    ) {
        // This name must match the ref in rpcFieldValidation and the check in
        // commonOrchestratedBeans; key "orders" gives "ordersRpcFieldTypeValidations".
        val initialName = orchestratedKey + "RpcFieldTypeValidations"
        // The supplier runs when the bean is created, so the list holds every
        // RpcFieldTypeValidation bean the context has at that moment, in the map's iteration
        // order.
        bean(
            name = initialName,
            function = {
                applicationContext.getBeansOfType(RpcFieldTypeValidation::class.java).values.toList()
            },
        )
    }

    private fun BeanDefinitionDsl.rpcFieldValidation(orchestratedKey: String,) {
        // The suffix starts with a lowercase "rpc", so key "orders" gives
        // "ordersrpcEntityFieldValidations".
        val initialName = orchestratedKey + "rpcEntityFieldValidations"
        bean<RpcFieldValidation>(
            name = initialName,
            function = {
                val fieldValidationProperties: OLRpcFieldValidationProperties = ref()
                val extraFieldTypeValidations: List<RpcFieldTypeValidation> = ref("${orchestratedKey}RpcFieldTypeValidations")

                DefaultRpcFieldValidation(
                    fieldValidationProperties = fieldValidationProperties,
                    extraFieldTypeValidations = extraFieldTypeValidations,
                ).apply {
                    // The key is set through a setter after construction, so the validation object
                    // learns its key only inside this apply block.
                    this.setOrchestratedKey(orchestratedKey)
                }
            },
        )
    }

    private fun BeanDefinitionDsl.rpcSession(orchestratedKey: String) {
        val initialName = orchestratedKey + "Session"
        // Prototype scope means each lookup builds a new session. The "<key>RpcConnectionFactory"
        // bean it refs is not registered here and must exist elsewhere.
        bean<RpcSession>(
            name = initialName,
            scope = BeanDefinitionDsl.Scope.PROTOTYPE,
            function = {
                val rpcConnectionFactory: RpcConnectionFactory<*> = ref("${orchestratedKey}RpcConnectionFactory")
                DefaultRpcSession(
                    orchestratedKey = orchestratedKey,
                    rpcConnectionFactory = rpcConnectionFactory,
                    timeoutProperties = ref(),
                )
            },
        )
    }

    // Each bean is registered only when no definition with its name exists yet
    fun BeanDefinitionDsl.commonOrchestratedBeans(
        entry: Map.Entry<String, RpcSdkProperties>,
        applicationContext: GenericApplicationContext,
    ) {
        val orchestratedKey = entry.key

        val fieldTypeValidationsName = "${orchestratedKey}RpcFieldTypeValidations"
        try {
            applicationContext.getBeanDefinition(fieldTypeValidationsName)
            SpringConditions.log.debug("Bean with name $fieldTypeValidationsName already exist")
        } catch (e: Exception) {
            // Only a missing definition leads to registration; any other exception is swallowed
            // and that bean is skipped.
            if (e is NoSuchBeanDefinitionException) {
                fieldTypeValidations(orchestratedKey, applicationContext)
            }
        }

        val fieldValidationsName = "${orchestratedKey}rpcEntityFieldValidations"
        try {
            applicationContext.getBeanDefinition(fieldValidationsName)
            SpringConditions.log.debug("Bean with name $fieldValidationsName already exist")
        } catch (e: Exception) {
            if (e is NoSuchBeanDefinitionException) {
                rpcFieldValidation(orchestratedKey)
            }
        }

        // The session is registered independently of the two validation beans, so it is still
        // added when only they were predefined.
        val sessionName = "${orchestratedKey}Session"
        try {
            applicationContext.getBeanDefinition(sessionName)
            SpringConditions.log.debug("Bean with name $sessionName already exist")
        } catch (e: Exception) {
            if (e is NoSuchBeanDefinitionException) {
                rpcSession(orchestratedKey)
            }
        }
    }
}
