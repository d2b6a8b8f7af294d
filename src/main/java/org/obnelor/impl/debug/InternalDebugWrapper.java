/*
 * Chooses one InternalDebug implementation from the configured internal debug type when it is
 * constructed. It then forwards every request, response and type query to that implementation
 * unchanged.
 */
package org.obnelor.impl.debug;

import io.ol.impl.common.debug.InternalDebug;
import io.ol.impl.common.debug.InternalDebugType;
import io.ol.impl.common.debug.impl.FolderInternalDebug;
import io.ol.impl.common.debug.impl.LogInternalDebug;
import io.ol.impl.common.debug.impl.NoOpOnInternalDebug;
import io.ol.impl.common.debug.impl.RequestContextInternalDebug;
import io.ol.impl.common.properties.OLDebugProperties;

public class InternalDebugWrapper implements InternalDebug {

    /**
     * Fixed for the wrapper's lifetime, because the debug type is read only once, in the
     * constructor.
     */
    private final InternalDebug internalDebug;

    public InternalDebugWrapper(OLDebugProperties olDebugProperties) {
        // A null internal settings object or a null type throws NullPointerException here.
        switch (olDebugProperties.getInternal()
            .getType()) {
            case FOLDER:
                internalDebug = new FolderInternalDebug(olDebugProperties);
                break;
            case LOG:
                internalDebug = new LogInternalDebug(olDebugProperties);
                break;
            // Unlike the folder and log variants, the request-context variant is built without the
            // properties.
            case REQUEST_CONTEXT:
                internalDebug = new RequestContextInternalDebug();
                break;
            // Every other type value gets the no-op implementation.
            default:
                internalDebug = new NoOpOnInternalDebug();
                break;
        }
    }

    @Override
    public String handleRequest(byte[] data, String prefix, String correlationId) {
        return internalDebug.handleRequest(data, prefix, correlationId);
    }

    @Override
    public String handleResponse(byte[] data, String prefix, String correlationId) {
        return internalDebug.handleResponse(data, prefix, correlationId);
    }

    @Override
    public InternalDebugType getType() {
        return internalDebug.getType();
    }
}
