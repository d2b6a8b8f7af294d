/*
 * Binds settings under "ol.jt400" into per-project connection settings keyed by project name,
 * adjusts them after binding, and then registers Spring beans for each project. After binding,
 * init swaps timeouts still at the default for the AS400_RPC backend timeout and strips a "cp"
 * prefix from code pages. loadBeans then, for each project entry, registers the common
 * orchestrated beans plus a serializer, a deserializer and a connection factory, skipping any name
 * the context already defines. The connection factory looks up the serializer and deserializer by
 * the same names built earlier in the loop, so those names must stay in step.
 */
package io.ol.provider.jt400.properties

import io.ol.core.properties.RpcSdkProperties
import io.ol.core.properties.TimeoutProperties
import io.ol.core.rpc.interceptor.RpcInterceptorChain
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.core.tracing.TracingExecutor
import io.ol.impl.common.properties.OLDebugProperties
import io.ol.provider.jt400.Jt400RpcConnectionFactory
import io.ol.provider.jt400.serialize.Jt400RpcDeserializer
import io.ol.provider.jt400.serialize.Jt400RpcSerializer
import io.vertx.core.Vertx
import org.obnelor.core.definitions.BackendSolution
import org.obnelor.impl.SpringConditions
import org.obnelor.impl.properties.ProjectProperties
import org.obnelor.impl.rpc.config.RpcConfigurationDsl
import org.springframework.beans.factory.NoSuchBeanDefinitionException
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.context.support.GenericApplicationContext
import org.springframework.context.support.beans
import org.springframework.stereotype.Component
import javax.annotation.PostConstruct

@Component
@ConfigurationProperties(prefix = "ol.jt400")
data class OLJt400Properties(
    override val timeoutProperties: TimeoutProperties = TimeoutProperties(),

    ) : ProjectProperties<OLJt400Properties.ProjectJt400Properties>, RpcConfigurationDsl {

    /**
     * LinkedHashMap keeps the configured project order, so beans are declared in that order.
     */
    override var project: MutableMap<String, ProjectJt400Properties> = LinkedHashMap()

    @PostConstruct
    fun init() {
        // Both adjustments sit inside this let, so when no AS400_RPC backend timeout is
        // configured, neither timeouts nor code pages are changed.
        timeoutProperties.backend[BackendSolution.AS400_RPC]?.let { backendDefaultTimeout ->
            project.values.forEach { projectJt400Properties ->
                if (projectJt400Properties.timeout == DEFAULT_TIMEOUT) {
                    projectJt400Properties.timeout = backendDefaultTimeout
                }
                // The check is case-insensitive but the kept part keeps its case: "CP037"
                // lowercases to "cp037", matches, and becomes "037"; the default "37" has no
                // prefix and stays as it is.
                projectJt400Properties.codePage.lowercase().startsWith("cp").takeIf { it }
                    ?.let { projectJt400Properties.codePage = projectJt400Properties.codePage.substring(2) }
            }
        }
    }

    override fun loadBeans(applicationContext: GenericApplicationContext) {
        // The DSL only collects definitions, which are applied by initialize at the end, so the
        // getBeanDefinition checks below only see beans that existed before this call.
        beans {
            project.forEach { entry ->
                val orchestratedKey = entry.key
                val sdkProperties = entry.value
                commonOrchestratedBeans(entry, applicationContext)

                val rpcSerializerName = "${orchestratedKey}RpcSerializer"
                // getBeanDefinition throws NoSuchBeanDefinitionException for an unknown name, and
                // only that case registers a new bean; any other exception leaves the name
                // unregistered.
                try {
                    applicationContext.getBeanDefinition(rpcSerializerName)
                    SpringConditions.log.debug("Bean with name $rpcSerializerName already exist")
                } catch (e: Exception) {
                    when (e) {
                        is NoSuchBeanDefinitionException -> {
                            // The lambda runs when Spring creates the bean, so the registry is
                            // resolved by type then, not during this loop.
                            bean(rpcSerializerName) {
                                val dynamicFieldFunctionsRegistry =
                                    ref<DynamicFieldFunctionsRegistry>()
                                Jt400RpcSerializer(sdkProperties, dynamicFieldFunctionsRegistry)
                            }
                        }

                        else -> {}
                    }
                }

                // For key "billing" this gives "billingRpcDeserializerSuffix", the exact name the
                // connection factory resolves below.
                val rpcDeserializerName = "${orchestratedKey}RpcDeserializerSuffix"
                try {
                    applicationContext.getBeanDefinition(rpcDeserializerName)
                    SpringConditions.log.debug("Bean with name $rpcDeserializerName already exist")
                } catch (e: Exception) {
                    when (e) {
                        is NoSuchBeanDefinitionException -> {
                            bean(rpcDeserializerName) {
                                val dynamicFieldFunctionsRegistry =
                                    ref<DynamicFieldFunctionsRegistry>()
                                Jt400RpcDeserializer(sdkProperties, dynamicFieldFunctionsRegistry)
                            }
                        }

                        else -> {}
                    }
                }

                val connectionFactoryName = "${orchestratedKey}RpcConnectionFactory"
                try {
                    applicationContext.getBeanDefinition(connectionFactoryName)
                    SpringConditions.log.debug("Bean with name $connectionFactoryName already exist")
                } catch (e: Exception) {
                    when (e) {
                        is NoSuchBeanDefinitionException -> {
                            bean(connectionFactoryName) {
                                // Resolution is by name, so a bean already defined under that name
                                // is used in place of one built here, provided it is a
                                // Jt400RpcSerializer.
                                val serializer = ref<Jt400RpcSerializer>(rpcSerializerName)
                                val deserializer =
                                    ref<Jt400RpcDeserializer>(rpcDeserializerName)
                                Jt400RpcConnectionFactory(
                                    sdkProperties,
                                    serializer,
                                    deserializer,
                                    ref<Vertx>(),
                                    ref<RpcInterceptorChain>(),
                                    ref<TimeoutProperties>(),
                                    ref<TracingExecutor>(),
                                    ref<OLDebugProperties>(),
                                )
                            }
                        }

                        else -> {}
                    }
                }

            }
        }.initialize(applicationContext)
    }

    /**
     * codePage defaults to "37", and timeout starts at DEFAULT_TIMEOUT, which is the value init
     * compares against.
     */
    data class ProjectJt400Properties(
        var codePage: String = "37",
        var host: String? = null,
        var port: String? = null,
        var user: String? = null,
        var password: String? = null,
        var timeout: Long = DEFAULT_TIMEOUT,
        var catalog: String = "",
        var externalLibs: List<String> = mutableListOf(),
        var sessionPool: SessionPool = SessionPool(),
    ) : RpcSdkProperties {
        override fun backendSolution(): BackendSolution = BackendSolution.AS400_RPC

    }

    data class SessionPool(
        var enabled: Boolean = true,
        var size: Int = 5,
    )

    companion object {
        /**
         * Serves as both the default timeout and the marker init uses to find timeouts to replace.
         */
        const val DEFAULT_TIMEOUT = 30L
    }
}
