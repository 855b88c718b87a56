/*
 * Chooses the header text by feature type: remote features get the remote-features string
 * resource, and every other feature gets the local-features string, both read through
 * ResourceProvider.
 */
package com.dorririx.lib_gating_impl

import com.dorririx.lib_gating_api.Feature
import com.dorririx.lib_gating_api.RemoteFeature
import resource.ResourceProvider

class ResourceHeaderProvider(private val resourceProvider: ResourceProvider): HeaderProvider {

    override fun getHeader(feature: Feature): String {
        return if (feature is RemoteFeature) resourceProvider.getString(R.string.newton_remote_features)
        else resourceProvider.getString(R.string.newton_local_features)
    }
}
