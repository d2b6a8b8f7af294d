/*
 * Selects which tracer implementation the tracing setup uses.
 */
package org.obnelor.impl.tracing.properties

enum class TracerType {
    ZIPKIN, LOGS, NONE
}
