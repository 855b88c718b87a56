/*
 * Factory for ViewModelProvider that builds MiniProfileViewModel with the profile id given to this
 * factory.
 */
package com.dorririx.homeImpl.profile.domain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MiniProfileViewModelFactory(private val profileId: String?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself gets this
        // view model too.
        if (modelClass.isAssignableFrom(MiniProfileViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MiniProfileViewModel(profileId) as T
        }
        // Any other requested class ends in an IllegalStateException with no message.
        throw IllegalStateException()
    }
}
