/*
 * Implements ShareIntentProvider by delegating to WhatsAppSharer: shareFile forwards path, text
 * and activity to shareToWhatsApp, and createShareIntent also forwards requestCode to
 * createWhatsAppIntent and returns the Intent it builds.
 */
package com.dorririx.injector.share

import android.app.Activity
import android.content.Intent
import com.dorririx.core.share.ShareIntentProvider
import com.dorririx.core.share.WhatsAppSharer

internal class WhatsAppShareImp : ShareIntentProvider {

    override fun shareFile(path: String?, shareText: String, activity: Activity) {
        WhatsAppSharer.shareToWhatsApp(path, shareText, activity)
    }

    /**
     * A null path is passed through as is, so WhatsAppSharer decides what happens when there is no
     * file.
     */
    override fun createShareIntent(path: String?, shareText: String, activity: Activity, requestCode: Int): Intent {
        return WhatsAppSharer.createWhatsAppIntent(
            path,
            shareText,
            activity,
            requestCode
        )
    }

}
