/*
 * Declares shared Spring beans: a Vert.x instance, value converters and the service binder that
 * receives them, a tracer and its executor, an internal debug sink and a fallback service usage
 * logger. Most beans carry @ConditionalOnMissingBean, so each is skipped when the context already
 * has a bean of that type. Building the configuration also registers Kotlin support on the Vert.x
 * JSON mappers.
 */
package org.obnelor.impl.config

import com.fasterxml.jackson.module.kotlin.KotlinModule
import io.ol.impl.common.debug.InternalDebug
import io.ol.impl.common.debug.InternalDebugType
import io.ol.impl.common.debug.impl.FolderInternalDebug
import io.ol.impl.common.debug.impl.LogInternalDebug
import io.ol.impl.common.debug.impl.NoOpOnInternalDebug
import io.ol.impl.common.debug.impl.RequestContextInternalDebug
import io.ol.impl.common.properties.OLDebugProperties
import io.vertx.core.Vertx
import io.vertx.core.json.jackson.DatabindCodec
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.log.ServiceUsageLogger
import org.obnelor.impl.log.dummy.DummyServiceUsageLogger
import org.obnelor.impl.properties.OLVertxProperties
import org.obnelor.impl.services.ws.DirectServiceBinder
import org.obnelor.impl.services.ws.ServiceBinder
import org.obnelor.impl.services.ws.converter.BigDecimalToStringValueConverter
import org.obnelor.impl.services.ws.converter.BinderValueConverter
import org.obnelor.impl.services.ws.converter.IntegerToStringValueConverter
import org.obnelor.impl.services.ws.converter.StringToBigDecimalValueConverter
import org.obnelor.impl.services.ws.converter.StringToIntegerValueConverter
import org.obnelor.impl.tracing.TracingExecutorImpl
import org.obnelor.impl.tracing.properties.TracerType
import org.obnelor.impl.tracing.properties.TracingProperties
import org.obnelor.impl.tracing.tracer.LogTracer
import org.obnelor.impl.tracing.tracer.NoOpTracer
import org.obnelor.impl.tracing.tracer.Tracer
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(TracingProperties::class)
open class OLCommonBasicConfiguration {

    /**
     * Adds KotlinModule to both the plain and the pretty global Vert.x Jackson mappers, so Vert.x
     * JSON encoding and decoding can handle Kotlin classes. This runs each time the configuration
     * is instantiated.
     */
    init {
        DatabindCodec.mapper().registerModule(KotlinModule())
        DatabindCodec.prettyMapper().registerModule(KotlinModule())
    }

    /**
     * Uses DummyServiceUsageLogger only when no ServiceUsageLogger bean exists and neither listed
     * logging class is on the classpath.
     */
    @Bean
    @ConditionalOnMissingBean(ServiceUsageLogger::class)
    @ConditionalOnMissingClass(
        "org.obnelor.logging.rabbit.RabbitLoggingAutoConfiguration",
        "org.obnelor.logging.OpenLegacyLoggingConfiguration"
    )
    open fun serviceUsageLogger(): ServiceUsageLogger {
        return DummyServiceUsageLogger()
    }

    @Bean
    @ConditionalOnMissingBean(io.vertx.core.Vertx::class)
    fun vertx(olVertxProperties: OLVertxProperties): Vertx {
        // Set before Vertx.vertx(), so the instance created here sees the flag when it sets up
        // file resolution.
        System.setProperty("vertx.disableFileCPResolving", olVertxProperties.isDisableFileCpResolving.toString())
        return Vertx.vertx()
    }

    @Bean
    @ConditionalOnMissingBean(IntegerToStringValueConverter::class)
    fun binderIntegerToStringValueConverter(): IntegerToStringValueConverter {
        return IntegerToStringValueConverter()
    }

    @Bean
    @ConditionalOnMissingBean(StringToIntegerValueConverter::class)
    fun binderStringToIntegerValueConverter(): StringToIntegerValueConverter {
        return StringToIntegerValueConverter()
    }

    @Bean
    @ConditionalOnMissingBean(BigDecimalToStringValueConverter::class)
    fun binderBigDecimalToStringValueConverter(): BigDecimalToStringValueConverter {
        return BigDecimalToStringValueConverter()
    }

    @Bean
    @ConditionalOnMissingBean(StringToBigDecimalValueConverter::class)
    fun binderStringToBigDecimalValueConverter(): StringToBigDecimalValueConverter {
        return StringToBigDecimalValueConverter()
    }


    @Bean
    @ConditionalOnMissingBean(ServiceBinder::class)
    fun serviceBinder(converters: List<BinderValueConverter<*, *>>): ServiceBinder {
        return DirectServiceBinder(converters)
    }


    /**
     * Registered only when brave is absent from the classpath. ZIPKIN then fails startup because
     * it needs brave, LOGS yields LogTracer, and any other tracerType yields NoOpTracer.
     */
    @ConditionalOnMissingClass("brave.Tracer")
    @Bean
    fun olTracer(tracingProperties: TracingProperties): Tracer? = when (tracingProperties.tracerType) {
        TracerType.ZIPKIN -> throw OpenLegacyRuntimeException("Cannot create zipkin tracer. Missing class of type brave.Tracer")
        TracerType.LOGS -> LogTracer()
        else -> NoOpTracer()
    }


    /**
     * Unconditional and needs a single Tracer bean. When brave.Tracer is present, olTracer is not
     * registered, so another definition must supply the Tracer or startup fails.
     */
    @Bean
    fun tracingExecutor(tracer: Tracer): TracingExecutorImpl? = TracingExecutorImpl(tracer)


    @Bean
    @ConditionalOnMissingBean(InternalDebug::class)
    fun internalDebug(olDebugProperties: OLDebugProperties): InternalDebug {
        // FOLDER and LOG receive the debug properties, REQUEST_CONTEXT takes none, and any other
        // value gets the no-op implementation.
        return when (olDebugProperties.internal.type) {
            InternalDebugType.FOLDER -> FolderInternalDebug(olDebugProperties)
            InternalDebugType.LOG -> LogInternalDebug(olDebugProperties)
            InternalDebugType.REQUEST_CONTEXT -> RequestContextInternalDebug()
            else -> NoOpOnInternalDebug()
        }
    }
}
