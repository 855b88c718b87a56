/*
 * Maps a DiscoverPageKeyedDataSource to its load state, so switchMap follows whichever source is
 * current.
 */
package com.dorririx.discover

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.x

internal object StateMapper : Function<DiscoverPageKeyedDataSource, LiveData<LoadState>> {
    override fun apply(source: DiscoverPageKeyedDataSource): x<LoadState> {
        return source.state
    }
}
