/*
 * Exposes share implementations through ShareProvider: shareDelegate returns a WhatsAppShareImp
 * and shareAnalytics returns a ShareDelegateImp, each created on first read and reused after that.
 */
package com.dorririx.injector.share

import com.dorririx.core.share.ShareDispatcher
import com.dorririx.core.share.ShareIntentProvider
import com.dorririx.homeImpl.share.ShareProvider

class ShareIntentProviderImp : ShareProvider {

    /**
     * The default lazy is synchronized, so concurrent first reads still get a single instance.
     */
    private val whatsAppShareIntentProvider: ShareIntentProvider by lazy {
        WhatsAppShareImp()
    }
    private val instaShareIntentProvider: ShareDispatcher by lazy {
        ShareDelegateImp()
    }

    override val shareDelegate: ShareIntentProvider get() = whatsAppShareIntentProvider

    override val shareAnalytics: ShareDispatcher get() = instaShareIntentProvider

}
