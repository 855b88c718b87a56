/*
 * Creates a FeedViewModel through the lifecycle library's no-argument factory, exposed as a
 * zero-argument function object.
 */
package com.dorririx.platform.feed.presentation.fragment

import androidx.lifecycle.ViewModelProvider
import com.dorririx.platform.feed.presentation.viewmodel.FeedViewModel

internal object FeedViewModelInitializer : () -> FeedViewModel {

    override fun invoke(): FeedViewModel {
        // NewInstanceFactory calls the no-argument constructor directly, so this instance is not
        // kept in any ViewModelStore.
        return ViewModelProvider.NewInstanceFactory().create(FeedViewModel::class.java)
    }
}
