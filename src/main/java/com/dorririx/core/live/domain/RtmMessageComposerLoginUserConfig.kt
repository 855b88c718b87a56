/*
 * Supplies the logged-in user's session by asking the shared dependencies provider again on every
 * invocation.
 */
package com.dorririx.core.live.domain

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession

internal object RtmMessageComposerLoginUserConfig : () -> UserSession {

    override fun invoke(): UserSession = CommonComponentHolder.dependenciesProvider!!.invoke().userSession
}
