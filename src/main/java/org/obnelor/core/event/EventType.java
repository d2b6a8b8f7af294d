/*
 * Names the three application context events that an EventListener receives in onEvent.
 */
package org.obnelor.core.event;

public enum EventType {
	CONTEXT_REFRESH, CONTEXT_START, CONTEXT_STOP
}
