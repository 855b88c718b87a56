/*
 * Supplies a ResourceProvider by fetching it from ResourceProviderComponentHolder again on each
 * invoke call.
 */
package com.dorririx.appComponent.fragments

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

private object TNCDialogResourceProvider : () -> ResourceProvider {
    override fun invoke(): ResourceProvider {
        return ResourceProviderComponentHolder.get().resourceProvider()
    }
}
