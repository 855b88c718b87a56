package com.inmobi.koral;

/**
 * Base URL of the live polls service, supplied by the host app.
 */
public interface SurfaceKoralEndpoint {
    String getEndpoint();
}
