package org.obnelor.core.log;

/**
 * Usage counters returned by a usage logger once a call has been recorded.
 */
public interface UsageCounters {
}
