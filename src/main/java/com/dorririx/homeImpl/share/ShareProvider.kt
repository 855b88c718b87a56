/*
 * Declares the ShareIntentProvider and ShareDispatcher that an implementer supplies for sharing.
 */
package com.dorririx.homeImpl.share

import com.dorririx.core.share.ShareDispatcher
import com.dorririx.core.share.ShareIntentProvider

interface ShareProvider {
    val shareDelegate: ShareIntentProvider
    val shareAnalytics: ShareDispatcher
}
