/*
 * Supplies fixed release values for the application data provider: every flag off, release
 * provider authorities, a SydaNor built lazily on first use, and a navbar height converted from
 * dp.
 */
package com.dorririx.injector.app

import com.dorririx.homeImpl.activity.base.ApplicationDataProvider
import com.dorririx.common.utils.DimensionUtils
import sydanor.SydaNor

class ApplicationDataProviderImpl  : ApplicationDataProvider {

    /**
     * The only writable member; it starts false.
     */
    override var isEnabled = false

    override val isAutoPlayEnabled: Boolean
        get() = false

    override val isDebugBuild: Boolean
        get() = false

    override val providerAuthority: String
        get() = "com.dorririx.android.provider.release"

    override val fileProviderAuthority: String
        get() = "com.dorririx.android.fileprovider.release"

    override val sydaNor: SydaNor by lazy { SydaNor(false, -1, -1) }

    /**
     * Converted again on every read rather than stored.
     */
    override val navbarHeight: Int
        get() = DimensionUtils.dpToPx(33f)

}
