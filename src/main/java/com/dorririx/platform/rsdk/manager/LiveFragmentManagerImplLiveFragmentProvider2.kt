package com.dorririx.platform.rsdk.manager

import com.dorririx.platform.rsdk.abstraction.LiveFragmentProviderImpl

// Supplier behind LiveFragmentManagerImpl's lazy live fragment provider.
internal object LiveFragmentManagerImplLiveFragmentProvider2 : () -> LiveFragmentProviderImpl {
    /**
     * Builds a new provider on every call; no instance is shared here.
     */
    override fun invoke(): LiveFragmentProviderImpl = LiveFragmentProviderImpl()
}
