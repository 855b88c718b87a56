/*
 * Supplier that constructs a new AvMediaDataProvider on every call, with no caching.
 */
package com.dorririx.creation.features.liveStream

import sj.AvMediaDataProvider

private object StreamCameraFragmentAvMediaDataProvider : () -> AvMediaDataProvider {
    override fun invoke(): AvMediaDataProvider = AvMediaDataProvider()
}
