/*
 * Relays Spring context refresh, start and stop events to the framework's EventListener beans as
 * the matching EventType.
 */
package org.obnelor.impl.event;

import java.util.List;

import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;

public class ContextEventHandler {

	/**
	 * Stays null when the no-argument constructor is used, and notifications then do nothing.
	 */
	private List<EventListener> listeners;

	@Autowired(required = false)
	public ContextEventHandler(List<EventListener> listeners) {
		this.listeners = listeners;
	}

	public ContextEventHandler() {
	}

	@org.springframework.context.event.EventListener(ContextRefreshedEvent.class)
	public void contextRefreshedEvent() {
		notify(EventType.CONTEXT_REFRESH);
	}

	@org.springframework.context.event.EventListener(ContextStartedEvent.class)
	public void contextStartedEvent() {
		notify(EventType.CONTEXT_START);
	}

	@org.springframework.context.event.EventListener(ContextStoppedEvent.class)
	public void contextStoppedEvent() {
		notify(EventType.CONTEXT_STOP);
	}

	/**
	 * Listeners are called in list order. The first one that throws stops the loop, so later
	 * listeners are never notified, and its exception is rethrown wrapped in
	 * OpenLegacyRuntimeException.
	 */
	private void notify(EventType eventType) {
		try {
			if (listeners != null) {
				for (EventListener listener : listeners) {
					listener.onEvent(eventType);
				}
			}
		} catch (Exception e) {
			throw new OpenLegacyRuntimeException(e);
		}
	}

}
