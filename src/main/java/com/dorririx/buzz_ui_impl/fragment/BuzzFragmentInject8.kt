package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import extension.ModuleExtension
import buzz.feed.BuzzFeedViewModel

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject8(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> BuzzFeedViewModel {

    /**
     * Each invoke repeats the BuzzFeedViewModel lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): BuzzFeedViewModel =
        org.koin.android.ext.android.a_2.a(callbacks).e(BuzzFeedViewModel::class, qualifier, parameters)
}
