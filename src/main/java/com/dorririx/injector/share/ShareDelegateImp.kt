/*
 * Adapts ShareDispatcher to InstagramShare: each dispatch call passes its six arguments, nullable
 * ones included, unchanged and in the same order to shareImageFromPath, and adds no logic of its
 * own.
 */
package com.dorririx.injector.share

import android.app.Activity
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.share.ShareDispatcher
import com.dorririx.homeImpl.share.InstagramShare

internal class ShareDelegateImp : ShareDispatcher {

    override fun dispatch(filePath: String?, activity: Activity, shareEntity: SharedEntity, channelName: String?, referralCode: String?, url: String?) {
        InstagramShare.shareImageFromPath(filePath, activity, shareEntity, channelName, referralCode, url)
    }
}
