/*
 * Spring configuration that registers one properties bean per settings area. Spring Boot fills
 * each bean from the application configuration under its own ol.* prefix, and other components
 * receive these beans by type.
 */
package org.obnelor.impl.config;

import io.ol.core.properties.LicenseProperties;
import io.ol.core.properties.OLManagementProperties;
import io.ol.core.properties.TimeoutProperties;
import io.ol.impl.common.properties.OLDebugProperties;

import org.obnelor.impl.properties.OLCommonProperties;
import org.obnelor.impl.properties.OLDatabaseProperties;
import org.obnelor.impl.properties.OLSessionPoolProperties;
import org.obnelor.impl.properties.OLVertxProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLImplCommonPropertiesConfiguration {

    /**
     * Spring Boot binds every key under ol.license onto this empty instance after it is
     * constructed.
     */
    @Bean
    @ConfigurationProperties(prefix = "ol.license")
    public LicenseProperties licenseProperties() {
        return new LicenseProperties();
    }

    @Bean
    @ConfigurationProperties(prefix = "ol.common")
    public OLCommonProperties olCommonProperties() {
        return new OLCommonProperties();
    }

    @Bean
    @ConfigurationProperties(prefix = "ol.database")
    public OLDatabaseProperties olDatabaseProperties() {
        return new OLDatabaseProperties();
    }

    /**
     * The prefix is ol.management.auth rather than ol.management, so only keys nested under auth
     * reach this bean.
     */
    @Bean
    @ConfigurationProperties(prefix = "ol.management.auth")
    public OLManagementProperties olManagementProperties() {
        return new OLManagementProperties();
    }

    @Bean
    @ConfigurationProperties(prefix = "ol.vertx")
    public OLVertxProperties olVertxProperties() {
        return new OLVertxProperties();
    }

    /**
     * The prefix is written in kebab case, so keys appear as ol.session-pool.* in the
     * configuration.
     */
    @Bean
    @ConfigurationProperties(prefix = "ol.session-pool")
    public OLSessionPoolProperties olSessionPoolProperties() {
        return new OLSessionPoolProperties();
    }

    @Bean
    @ConfigurationProperties(prefix = "ol.debug")
    public OLDebugProperties olDebugProperties() {
        return new OLDebugProperties();
    }

    /**
     * The bean name comes from the method name, olTimeoutProperties, while the bean's type is
     * TimeoutProperties.
     */
    @Bean
    @ConfigurationProperties(prefix = "ol.timeout")
    public TimeoutProperties olTimeoutProperties() {
        return new TimeoutProperties();
    }

}
