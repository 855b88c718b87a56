/*
 * Forwards feed actions from a BaseActivity to the wallet store from WalletComponentHolder,
 * passing the activity along. These actions are opening articles, stories, screens and story
 * widgets, music actions, event logging, pop-ups and data-saver reset. Each of these does nothing
 * when no wallet store is available. Pop-up and data-saver calls catch exceptions and send them to
 * a lazily resolved crash reporter.
 */
package com.dorririx.appComponent.feed.presentation

import android.os.Bundle
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.inappreview.InAppReview
import com.dorririx.appComponent.feed.utility.PopUpQueue
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.util.DataSaverManager
import com.dorririx.platform.base.data.models.PopUpModel
import com.dorririx.platform.feed.data.models.detmodels.storydata.ButtonConfig
import com.dorririx.platform.navigation.presentation.navigator.NavigationNavigator
import reporting.CrashReportingManager
import er.MusicActionData
import er.ShareData
import er.StoryWidgetMeta
import wq.WalletComponentHolder

class FeedNavigator(private val baseActivity: BaseActivity): NavigationNavigator(baseActivity) {

    /**
     * Resolved on first use, which happens only inside the catch blocks below.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.getDependencies()!!.invoke().crashReporter
    }

    /**
     * Returns false without prompting when the activity is absent or finishing; otherwise it
     * returns the review flow's result.
     */
    suspend fun requestInAppReview(): Boolean {
        return if(activity != null && activity?.isFinishing() != true)
            InAppReview(activity!!).startInAppReview()
        else false
    }

    /**
     * Evaluates to null when no wallet store exists, else Unit. Only the widget's id and channel
     * id are passed on, not the whole meta.
     */
    fun openArticle(url: String?, articleId: String?, storyWidgetMeta: StoryWidgetMeta?, buttonConfig: ButtonConfig?): Unit? =
        WalletComponentHolder.getWalletStore()?.let {
            it.openArticle(baseActivity, url, articleId, storyWidgetMeta?.id, storyWidgetMeta?.channelMeta?.channelId, buttonConfig)
        }

    fun openStory(storyId: String?, buttonConfig: ButtonConfig?, storyWidgetMeta: StoryWidgetMeta?, source: String?, url:String?): Unit? =
        WalletComponentHolder.getWalletStore()?.let {
            it.openStory(baseActivity, storyId, storyWidgetMeta?.channelMeta?.channelId, buttonConfig, source, url)
        }

    /**
     * The id goes under the "eid" key; a null id is still put into the bundle.
     */
    fun logEventWithId(eventId: String?) {
        val bundle = Bundle()
        bundle.putString("eid", eventId)
        WalletComponentHolder.getWalletStore()?.let {
            it.logEvent(baseActivity, bundle)
        }
    }

    fun openScreen(screen: String?) {
        WalletComponentHolder.getWalletStore()?.let {
            it.openScreen(screen, baseActivity)
        }
    }

    fun handleMusicAction(musicId: String?, musicActionData: MusicActionData) {
        WalletComponentHolder.getWalletStore()?.let {
            it.handleMusicAction(musicActionData, baseActivity, musicId)
        }
    }

    fun openStoryWidget(storyId: String?, storyWidgetMeta: StoryWidgetMeta?, shareData: ShareData?) {
        WalletComponentHolder.getWalletStore()?.let {
            it.openStoryWidget(baseActivity, storyId, storyWidgetMeta,shareData)
        }
    }

    /**
     * The queue is selected by index before polling, so the head is taken from that queue. An
     * empty queue yields null, which is still handed to the store, and a non-PopUpModel element
     * fails the cast and is logged.
     */
    fun showNextPopUp(index: Int) {
        try {
            PopUpQueue.select(index)
            WalletComponentHolder.getWalletStore()?.let {
                it.showNextPopUp(PopUpQueue.getQueue().poll() as PopUpModel?, baseActivity)
            }
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
    }

    fun resetDataSaver() {
        try {
            // Only acts when data saver is currently on
            if (DataSaverManager.isEnabled()) {
                // Disable is followed by sync before the store is notified; an exception at any
                // step skips the remaining steps.
                DataSaverManager.disable()
                DataSaverManager.sync()
                WalletComponentHolder.getWalletStore()?.let {
                    it.resetDataSaver(baseActivity)
                }
            }
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
    }


}
