/*
 * Base plugin verticle keyed by CustomRegistryEntry and marked with the Custom interface.
 */
package io.ol.dt.core.plugin.custom

import io.ol.dt.core.AbstractPluginVerticle

abstract class AbstractCustomPluginVerticle : AbstractPluginVerticle<CustomRegistryEntry>(),
    Custom
