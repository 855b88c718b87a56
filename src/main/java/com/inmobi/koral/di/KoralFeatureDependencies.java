package com.inmobi.koral.di;

import com.inmobi.koral.SurfaceKoralEndpoint;

import di.Dependencies;

/**
 * What the host app hands to the Koral SDK.
 */
public interface KoralFeatureDependencies extends Dependencies {
    SurfaceKoralEndpoint getSurfaceKoralEndpoint();
}
