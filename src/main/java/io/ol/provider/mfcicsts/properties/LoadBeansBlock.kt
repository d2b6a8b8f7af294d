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
 * Passed to the bean definition DSL to register mainframe CICS beans per configured project.
 */
internal class LoadBeansBlock(
    private val properties: OLCicsProperties,
    private val applicationContext: GenericApplicationContext
) : (BeanDefinitionDsl) -> Unit {

    override fun invoke(beans: BeanDefinitionDsl) {
        // Bean names are prefixed with the project key, so every project entry gets its own set
        // without name clashes.
        properties.project.forEach { entry ->
            val (orchestratedKey, sdkProperties) = entry
            properties.commonOrchestratedBeans(beans, entry, applicationContext)

            // bean of type 'CicsHeaderService'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}CicsHeaderUtil", applicationContext) {
                beans.bean<CicsHeaderService>("${orchestratedKey}CicsHeaderUtil") {
                    CicsHeaderService(sdkProperties)
                }
            }
            // bean of type 'MFConverterUtil'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}MfConverterUtil", applicationContext) {
                beans.bean<MFConverterUtil>("${orchestratedKey}MfConverterUtil") {
                    MFConverterUtil(sdkProperties)
                }
            }
            // bean of type 'MfRpcSerializer'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}RpcSerializer", applicationContext) {
                beans.bean<MfRpcSerializer>("${orchestratedKey}RpcSerializer") {
                    MfRpcSerializer()
                }
            }
            // bean of type 'MfRpcDeserializer'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}RpcDeserializerSuffix", applicationContext) {
                beans.bean<MfRpcDeserializer>("${orchestratedKey}RpcDeserializerSuffix") {
                    MfRpcDeserializer()
                }
            }
            // bean of type 'MfCicsRpcConnectionFactory'
            SpringConditions.conditionalOnMissingBean("${orchestratedKey}RpcConnectionFactory", applicationContext) {
                beans.bean<MfCicsRpcConnectionFactory>("${orchestratedKey}RpcConnectionFactory") {
                    // The header service is looked up by its name, so a bean of that name defined
                    // elsewhere is used in place of the one above; the name must match the
                    // registration exactly.
                    MfCicsRpcConnectionFactory(sdkProperties, ref("${orchestratedKey}CicsHeaderUtil"))
                }
            }
        }
    }
}
