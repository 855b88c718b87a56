/*
 * Exposes the DeepLinkParser that the profile component's getRepository() returns, as a
 * zero-argument function object.
 */
package com.dorririx.injector

import app.navigation.DeepLinkParser
import com.dorririx.profileImpl.di.ProfileComponentHolder

internal object ProfileFragmentActivityProvider : () -> DeepLinkParser {
    override fun invoke(): DeepLinkParser {
        return ProfileComponentHolder.component.getRepository()
    }
}
