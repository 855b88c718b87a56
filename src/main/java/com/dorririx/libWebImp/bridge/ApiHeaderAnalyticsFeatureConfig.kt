/*
 * Looks up the device ID provider from the common dependency graph on every call, and throws if
 * that graph is unset.
 */
package com.dorririx.libWebImp.bridge

import analytics.core.DeviceIdProvider
import com.dorririx.common.di.CommonComponentHolder

internal object ApiHeaderAnalyticsFeatureConfig : () -> DeviceIdProvider {
    override fun invoke(): DeviceIdProvider {
        return CommonComponentHolder.dependenciesProvider!!().deviceIdProvider
    }
}
