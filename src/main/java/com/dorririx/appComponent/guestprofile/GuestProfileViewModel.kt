/*
 * Holds a guest profile repository, created lazily on first access, that combines the remote and
 * fallback creative sources.
 */
package com.dorririx.appComponent.guestprofile

import androidx.lifecycle.ViewModel

class GuestProfileViewModel : ViewModel() {

    private val repository by lazy {
        GuestProfileRepository(
            remoteDataSource = GuestProfileRemoteDataSource(),
            fallbackSource = GuestProfileFallbackSource()
        )
    }

}
