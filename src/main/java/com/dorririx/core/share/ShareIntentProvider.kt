package com.dorririx.core.share

import android.app.Activity
import android.content.Intent

/**
 * Shares a file path together with text, or builds the intent for it.
 */
interface ShareIntentProvider {

    /**
     * Builds the intent only; shareFile is the variant without a request code.
     */
    fun createShareIntent(filePath: String?, shareText: String, activity: Activity, requestCode: Int): Intent

    fun shareFile(filePath: String?, shareText: String, activity: Activity)
}
