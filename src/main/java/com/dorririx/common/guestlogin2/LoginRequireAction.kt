/*
 * Base for login-gated actions: subclasses supply an actionType and nudge text, and login is
 * required unless overridden. Resources load lazily, and inputArgs and resultArgs are bundles set
 * by callers.
 */
package com.dorririx.common.guestlogin2

import android.os.Bundle
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

abstract class LoginRequireAction(
    val actionType: String
) {
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }

    var inputArgs: Bundle? = null
    var resultArgs: Bundle? = null

    abstract fun getNudgeMessage(): String?

    open fun isLoginRequired(): Boolean {
        return true
    }
}
