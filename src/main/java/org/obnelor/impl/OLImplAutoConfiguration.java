package org.obnelor.impl;

import org.obnelor.impl.config.ImplCommonConfiguration;
import org.obnelor.impl.config.OLCommonBasicConfiguration;
import org.obnelor.impl.config.OLImplCommonPropertiesConfiguration;
import org.obnelor.impl.config.OLInternalApiUsageConfiguration;
import org.obnelor.impl.config.OLServiceUsageConfiguration;
import org.obnelor.impl.config.OLTracingConfiguration;
import org.obnelor.impl.event.ContextEventHandler;
import org.obnelor.impl.utils.OLCommonBeanUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Single entry point that pulls in the shared property, tracing, usage-logging and bean-utility
 * configurations and the context event handler, so an application only needs to import this class.
 */
@Configuration
@Import({
        OLImplCommonPropertiesConfiguration.class,
        ImplCommonConfiguration.class,
        OLCommonBasicConfiguration.class,
        OLTracingConfiguration.class,
        OLInternalApiUsageConfiguration.class,
        OLServiceUsageConfiguration.class,
        OLCommonBeanUtils.class,
        ContextEventHandler.class
})
public class OLImplAutoConfiguration {

}
