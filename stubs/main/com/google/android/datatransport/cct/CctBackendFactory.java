package com.google.android.datatransport.cct;

import unnamed.CreationContext;
import unnamed.TransportBackend;

/**
 * Stand-in for the data transport's CCT backend factory. The backend it makes would upload to the
 * vendor's log server, which is not rebuilt: this one sends nothing.
 */
public final class CctBackendFactory {
    public TransportBackend create(CreationContext context) {
        return new TransportBackend() {
        };
    }
}
