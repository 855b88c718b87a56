package com.inmobi.koral.di;

import com.inmobi.koral.SurfaceKoralEndpoint;

/**
 * What the host app hands to the Koral SDK.
 */
public interface KoralFeatureDependencies {
    SurfaceKoralEndpoint getSurfaceKoralEndpoint();
}
