package org.obnelor.core.contract;

/**
 * Constraint on the values of a business field.
 */
public interface BusinessFieldConstraint {
}
