/*
 * Hands out the ShareProvider from the injector's app component, which
 * InjectorComponentHolder.getAppComponent() supplies on every invoke.
 */
package com.dorririx.injector

import com.dorririx.homeImpl.share.ShareProvider
import com.dorririx.injector.di.InjectorComponentHolder

internal object ShareIntentProvider : () -> ShareProvider {
    override fun invoke(): ShareProvider {
        return InjectorComponentHolder.getAppComponent().getShareIntentProvider()
    }
}
