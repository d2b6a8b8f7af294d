package org.obnelor.impl.utils;

import org.springframework.context.annotation.Configuration;

/**
 * Imported by OLImplAutoConfiguration; it declares no bean of its own.
 */
@Configuration
public class OLCommonBeanUtils {

}
