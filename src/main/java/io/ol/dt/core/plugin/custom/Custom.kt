package io.ol.dt.core.plugin.custom

/**
 *
 * Common interface for Custom plugins
 */
interface Custom
