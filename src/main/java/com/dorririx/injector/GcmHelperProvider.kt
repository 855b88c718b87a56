/*
 * Exposes the core component's session manager as a PushRegistrar, looked up on each call.
 */
package com.dorririx.injector

import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.util.PushRegistrar

object GcmHelperProvider : () -> PushRegistrar {

    override fun invoke(): PushRegistrar {
        return CoreComponentHolder.component.getSessionManager()
    }
}
