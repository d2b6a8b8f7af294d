/*
 * Registers Spring beans for each entry in the project map of the CICS properties, through the
 * bean definition DSL. For each entry it first adds the common orchestrated beans, then a header
 * service, a converter utility, an RPC serializer, an RPC deserializer and a connection factory.
 * Each of these beans is named by prefixing the entry key and is wrapped in a missing-bean
 * condition on that name. The serializer and deserializer look up the converter utility by its
 * prefixed name, so all three share one instance per project.
 */
package io.ol.provider.mfcicsts.properties

import io.ol.provider.mf.serialize.MfRpcDeserializer
import io.ol.provider.mf.serialize.MfRpcSerializer
import io.ol.provider.mfcicsts.CicsHeaderService
import io.ol.provider.mfcicsts.MfCicsRpcConnectionFactory
import org.obnelor.impl.SpringConditions
import org.obnelor.utils.mf.utils.MFConverterUtil
import org.springframework.context.support.BeanDefinitionDsl
import org.springframework.context.support.GenericApplicationContext

/**
 * Implementing the function type lets an instance be passed anywhere a bean-registration block
 * over the DSL is expected.
 */
internal class LoadBeansBlock(
    private val properties: OLCicsProperties,
    private val applicationContext: GenericApplicationContext
) : (BeanDefinitionDsl) -> Unit {

    override fun invoke(beans: BeanDefinitionDsl) {
        properties.project.forEach { entry ->
            val (orchestratedKey, sdkProperties) = entry
            // The properties object is the receiver here, so commonOrchestratedBeans is called as
            // a member extension on the DSL.
            with(properties) { beans.commonOrchestratedBeans(entry, applicationContext) }

            // bean of type 'CicsHeaderService'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}CicsHeaderUtil", applicationContext) {
                beans.bean<CicsHeaderService>("${orchestratedKey}CicsHeaderUtil") {
                    CicsHeaderServiceSupplier(applicationContext, orchestratedKey, sdkProperties).get()
                }
            }
            // bean of type 'MFConverterUtil'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}MfConverterUtil", applicationContext) {
                beans.bean<MFConverterUtil>("${orchestratedKey}MfConverterUtil") {
                    MfConverterUtilSupplier(applicationContext, orchestratedKey, sdkProperties).get()
                }
            }
            // bean of type 'MfRpcSerializer'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}RpcSerializer", applicationContext) {
                beans.bean<MfRpcSerializer>("${orchestratedKey}RpcSerializer") {
                    // The named ref ties this serializer to its project's converter, for example
                    // key "billing" resolves "billingMfConverterUtil". The bare ref() resolves its
                    // dependency by type.
                    MfRpcSerializer(ref("${orchestratedKey}MfConverterUtil"), ref())
                }
            }
            // bean of type 'MfRpcDeserializer'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}RpcDeserializerSuffix", applicationContext) {
                // This bean's name ends in "RpcDeserializerSuffix", for example
                // "billingRpcDeserializerSuffix", so any lookup must use that exact name.
                beans.bean<MfRpcDeserializer>("${orchestratedKey}RpcDeserializerSuffix") {
                    MfRpcDeserializer(ref("${orchestratedKey}MfConverterUtil"), ref())
                }
            }
            // bean of type 'MfCicsRpcConnectionFactory'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}RpcConnectionFactory", applicationContext) {
                beans.bean<MfCicsRpcConnectionFactory>("${orchestratedKey}RpcConnectionFactory") {
                    MfCicsRpcConnectionFactorySupplier(applicationContext, orchestratedKey, sdkProperties).get()
                }
            }
        }
    }
}
