package org.obnelor.core.event;

/**
 * Notified of application context events.
 */
public interface EventListener {

	void onEvent(EventType eventType) throws Exception;
}
