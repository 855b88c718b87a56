/*
 * Holds a lazily built repository wired to the remote and local image sources.
 */
package com.dorririx.profileImpl.guestprofile

import androidx.lifecycle.ViewModel

class GuestProfileViewModel : ViewModel() {

    private val  repository by lazy { GuestProfileRepository(GuestProfileRemoteDataSource() , GuestProfileLocalDataSource()) }
}
