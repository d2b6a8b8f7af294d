/*
 * Registers the Spring beans for the RPC layer: interceptors, the interceptor chain, a name-keyed
 * registry of dynamic field functions, field-type validators and mock settings. Spring gathers
 * every InboundRpcInterceptor and OutboundRpcInterceptor bean, including the mock interceptor
 * defined here, and hands them to the chain factory. Mock behaviour comes from properties bound
 * under ol.rpc.mock. The whole configuration is skipped when a bean of this class already exists.
 */
package org.obnelor.impl.rpc.config

import io.ol.core.rpc.interceptor.InboundRpcInterceptor
import io.ol.core.rpc.interceptor.OutboundRpcInterceptor
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.core.rpc.serialize.DynamicFieldFunction
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import org.obnelor.core.log.ApiUsageLogger
import org.obnelor.impl.rpc.interceptor.MockInboundInterceptor
import org.obnelor.impl.rpc.interceptor.UsageOutboundInterceptor
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties
import org.obnelor.impl.rpc.properties.RpcMockProperties
import org.obnelor.impl.rpc.validator.RpcBooleanFieldTypeValidation
import org.obnelor.impl.rpc.validator.RpcDateFieldTypeValidation
import org.obnelor.impl.rpc.validator.RpcFieldGeneralValidations
import org.obnelor.impl.rpc.validator.RpcFieldValidation
import org.obnelor.impl.rpc.validator.RpcNumberFieldTypeValidation
import org.obnelor.impl.rpc.validator.RpcPartFieldTypeValidation
import org.obnelor.impl.rpc.validator.RpcStringFieldTypeValidation
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.support.GenericApplicationContext

@Configuration
@ConditionalOnMissingBean(OLRpcBasicConfiguration::class)
class OLRpcBasicConfiguration(val applicationContext: GenericApplicationContext) {

    /**
     * The logger is optional, so when no ApiUsageLogger bean exists Spring passes null and the
     * interceptor is built without one.
     */
    @Bean
    fun usageOutboundInterceptor(@Autowired(required = false) apiUsageLogger: ApiUsageLogger?) =
        UsageOutboundInterceptor(apiUsageLogger)

    /**
     * sorted() uses the interceptors' natural ordering from compareTo, so the chain receives each
     * list already in that order.
     */
    @Bean
    fun rpcInterceptorChain(
        inboundInterceptors: List<InboundRpcInterceptor>,
        outboundInterceptors: List<OutboundRpcInterceptor>
    ) = RpcInterceptorChain(inboundInterceptors.sorted(), outboundInterceptors.sorted())

    @Bean
    fun dynamicFieldFunctionsRegistry(dynamicFieldFunctions: List<DynamicFieldFunction>): DynamicFieldFunctionsRegistry {
        // Keys each function by its name; when two share a name, associateBy keeps the later one,
        // e.g. two functions named now leave only the second.
        return DynamicFieldFunctionsRegistry(dynamicFieldFunctions.associateBy { it.name })
    }

    @Bean
    fun olRpcFieldValidationProperties() = OLRpcFieldValidationProperties()

    /**
     * field validation
     */
    @Bean("rpcFieldBooleanValidation")
    fun rpcBooleanFieldTypeValidation(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcBooleanFieldTypeValidation()

    /**
     * Every validator bean is exposed as RpcFieldValidation.RpcFieldTypeValidation, so a consumer
     * picks one by bean name or takes all of them as a list.
     */
    @Bean("rpcFieldDateValidation")
    fun rpcDateFieldTypeValidation(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcDateFieldTypeValidation()

    @Bean("rpcFieldGenralValidation")
    fun rpcFieldGeneralValidations(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcFieldGeneralValidations()

    @Bean("rpcFieldNumericValidation")
    fun rpcNumberFieldTypeValidation(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcNumberFieldTypeValidation()

    @Bean("rpcFieldStringValidation")
    fun rpcStringFieldTypeValidation(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcStringFieldTypeValidation()

    @Bean("rpcFieldEnumValidation")
    fun rpcEnumFieldTypeValidation(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcStringFieldTypeValidation()

    @Bean("rpcFieldPartValidation")
    fun rpcPartFieldTypeValidation(): RpcFieldValidation.RpcFieldTypeValidation =
        RpcPartFieldTypeValidation()

    /**
     * Binds settings under ol.rpc.mock onto the returned object, which the mock interceptor below
     * receives.
     */
    @Bean
    @ConfigurationProperties(prefix = "ol.rpc.mock")
    fun rpcMockProperties() = RpcMockProperties()


    /**
     * Declared as InboundRpcInterceptor, so this bean joins the inbound list that
     * rpcInterceptorChain sorts.
     */
    @Bean
    fun rpcMockInboundInterceptor(rpcMockProperties: RpcMockProperties): InboundRpcInterceptor {
        return MockInboundInterceptor(rpcMockProperties)
    }
}
