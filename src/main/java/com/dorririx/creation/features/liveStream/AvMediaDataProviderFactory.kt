/*
 * Function object that builds a new AvMediaDataProvider every time it is invoked.
 */
package com.dorririx.creation.features.liveStream

import avmedia.AvMediaDataProvider

internal object AvMediaDataProviderFactory : () -> AvMediaDataProvider {
    override fun invoke(): AvMediaDataProvider = AvMediaDataProvider()
}
