/*
 * Picks the framework tracer from the configured tracer type. When a Brave Tracer bean exists, it
 * also adds inbound and outbound RPC interceptors.
 */
package org.obnelor.impl.config;

import brave.Tracer;

import org.obnelor.impl.tracing.properties.TracerType;
import org.obnelor.impl.tracing.properties.TracingProperties;
import org.obnelor.impl.tracing.tracer.LogTracer;
import org.obnelor.impl.tracing.tracer.NoOpTracer;
import org.obnelor.impl.tracing.tracer.ZipkinTracer;
import org.obnelor.impl.rpc.interceptor.TraceInboundInterceptor;
import org.obnelor.impl.rpc.interceptor.TraceOutboundInterceptor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.lang.Nullable;

/**
 * Only active when Brave is on the classpath; a Brave Tracer bean is needed only for ZIPKIN.
 */
@ConditionalOnClass(Tracer.class)
public class OLTracingConfiguration {

    /**
     * braveTracer is null when no Brave Tracer bean exists. Only the ZIPKIN branch uses it, so the
     * other types work without one.
     */
    @Bean
    public org.obnelor.impl.tracing.tracer.Tracer olTracer(TracingProperties tracingProperties, @Nullable Tracer braveTracer) {

        TracerType tracerType = tracingProperties.getTracerType();

        // A null tracer type makes this switch throw NullPointerException, so bean creation fails.
        switch (tracerType) {
            case ZIPKIN:
                return new ZipkinTracer(braveTracer);
            case LOGS:
                return new LogTracer();
            // Any type other than ZIPKIN or LOGS gets a tracer that does nothing.
            default:
                return new NoOpTracer();
        }
    }

    /**
     * Both interceptors depend on a Brave Tracer bean, including the outbound one, whose
     * constructor takes no tracer.
     */
    @Bean
    @ConditionalOnBean(Tracer.class)
    public TraceInboundInterceptor traceInboundInterceptor(Tracer braveTracer) {
        return new TraceInboundInterceptor(braveTracer);
    }

    @Bean
    @ConditionalOnBean(Tracer.class)
    public TraceOutboundInterceptor traceOutboundInterceptor() {
        return new TraceOutboundInterceptor();
    }
}
