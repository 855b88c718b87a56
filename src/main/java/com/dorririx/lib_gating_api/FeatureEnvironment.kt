/*
 * Lets gating code tell whether the app runs as a debug build.
 */
package com.dorririx.lib_gating_api

interface FeatureEnvironment {
    val isDebugBuild: Boolean
}
