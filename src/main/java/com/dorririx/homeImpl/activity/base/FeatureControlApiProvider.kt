/*
 * Creates a new FeatureControlLauncher on every invocation rather than sharing one instance.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.lib_gating_impl.FeatureControlLauncher

object FeatureControlApiProvider : () -> FeatureControlLauncher {
    override fun invoke(): FeatureControlLauncher {
        return FeatureControlLauncher()
    }
}
