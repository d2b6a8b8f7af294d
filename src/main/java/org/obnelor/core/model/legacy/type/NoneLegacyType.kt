package org.obnelor.core.model.legacy.type

/**
 * Default legacy type of a field: no host-specific conversion is set.
 */
class NoneLegacyType : LegacyType
