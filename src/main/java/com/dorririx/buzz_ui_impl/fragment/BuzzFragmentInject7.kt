package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_buzz_api.FeedPagerFactory
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject7(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> FeedPagerFactory {

    /**
     * Each invoke repeats the FeedPagerFactory lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): FeedPagerFactory =
        org.koin.android.ext.android.a_2.a(callbacks).e(FeedPagerFactory::class, qualifier, parameters)
}
