/*
 * Guards and sends paid gifts for live streams and offer events against a coin balance held in
 * this singleton. A send starts in sendGift or checkBalanceAndSendGiftByEid and passes a
 * connectivity check and a balance check. It may then show a one-time tip dialog, whose callback
 * resumes the send, before reaching postGiftRequest, which posts JSON and hands the reply to
 * GiftSendCallback. Every path shares one AtomicBoolean in-flight flag, so only one gift request
 * is posted at a time; postGiftRequest sets it and the reply handler or a failed post clears it.
 * Buy-coins settings come from cached preferences on first use and can be replaced through
 * loadAdSpotConfig.
 */
package com.dorririx.platform.gifting

import action.ActionCallback
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import callback.Callback
import com.dorririx.common.R as CommonR
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.events.DorririxEventMap
import com.dorririx.common.network.NetworkUtils
import tracking.EventTracker
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.platform.R
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.gifting.presentation.GiftPresenter
import activity.ActivityResolver
import gift.GiftEntity
import tracking.NotificationParams
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * Coin balance tracking and gift sending for live gifting.
 */
object LiveGiftCoinManager {

    // ── Coin balance state ──────────────────────────────────────────────

    /** Current user coin balance */
    var coinBalance: Long = 0
        /**
         * Only setCoinBalance writes this value, whether it comes from outside callers or from the
         * "tc" value in a successful send reply.
         */
        private set

    /** Whether a coin balance has been set */
    var isBalanceLoaded = false
        /**
         * setCoinBalance sets this to true and invalidateBalance sets it to false; coinBalance
         * keeps its last value either way.
         */
        private set

    /** Whether a gift request is currently in-flight */
    private val isRequestInFlight = AtomicBoolean(false)

    // ── Configuration ───────────────────────────────────────────────────

    private var buyCoinsCtaText = ""
    private var buyCoinsRoute = ""
    /**
     * This is the only buy-coins field read in this object: a non-empty value picks the dialog
     * that shows it as extra text, and an empty value picks the plain dialog.
     */
    private var buyCoinsInsufficientMsg = ""
    private var buyCoinsDownloadMsg = ""

    // ── Service container delegates ─────────────────────────────────────

    private val resourceProvider by lazy {
        // Resolved on first use, so the component holder must be ready before the first toast or
        // dialog string is needed.
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * Resolved on first read; the !! throws if the dependencies provider is still null at that
     * point, and sendGift reads this on every call to compare user ids.
     */
    val loginUserConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }

    private val networkConnectionManager by lazy {
        // Resolved on first read by either balance-check method; the !! throws if componentFlow is
        // still null then.
        PlatformComponentHolder.componentFlow!!.invoke().networkConnectionManager()
    }

    // ── Initialization ──────────────────────────────────────────────────

    init {
        // Load the cached ad-spot config from preferences.
        val cachedConfigStr = DorririxPrefs.getString("feed_ad_spot_id_object", null)
        // The object's init runs on first access, so a config cached earlier applies before any
        // loadAdSpotConfig call; a missing or malformed value leaves every buy-coins field empty.
        if (cachedConfigStr != null) {
            try {
                loadAdSpotConfig(JSONObject(cachedConfigStr))
            } catch (ignored: JSONException) {
            }
        }
    }

    /**
     * Loads the buy-coins configuration from the given ad-spot JSON object.
     */
    fun loadAdSpotConfig(adSpotIdObject: JSONObject) {
        // A key that is absent becomes an empty string, so reloading from a smaller object clears
        // values set earlier.
        buyCoinsCtaText = adSpotIdObject.optString("cta_buy_coins_text", "")
        buyCoinsRoute = adSpotIdObject.optString("buy_coins_route", "")
        buyCoinsInsufficientMsg = adSpotIdObject.optString("buy_coins_insufficient", "")
        // Falls back to the insufficient value read just above, so {"buy_coins_insufficient":"X"}
        // yields X for both fields.
        buyCoinsDownloadMsg = adSpotIdObject
            .optString("buy_coins_download", buyCoinsInsufficientMsg)
    }

    // ── Balance management ──────────────────────────────────────────────

    /**
     * Updates the local coin balance. Thread-safe.
     */
    @Synchronized
    fun setCoinBalance(balance: Long) {
        // Runs under the object's monitor, which the two check methods also hold, so a balance
        // update waits until a running check finishes.
        coinBalance = balance
        isBalanceLoaded = true
    }

    /**
     * Clears the loaded-balance flag.
     */
    fun invalidateBalance() {
        isBalanceLoaded = false
    }

    /**
     * Resets request-in-flight flag and shows an optional error toast.
     */
    private fun resetAndToast(message: String?) {
        // The flag is cleared first so a new send is accepted even when no message is shown; a
        // null message produces no toast.
        isRequestInFlight.set(false)
        if (message != null) {
            Toast.makeText(AppContextHolder.context, message, Toast.LENGTH_SHORT).show()
        }
    }

    // ── Gift sending ────────────────────────────────────────────────────

    /**
     * Entry-point for sending a gift.  Checks for self-gifting, then
     * delegates to [checkBalanceAndSendGift].
     */
    fun sendGift(
        context: Context,
        giftEntity: GiftEntity?,
        config: LiveGiftConfigModel?,
        actionCallback: ActionCallback?,
        sendGiftCallback: ActionCallback?
    ) {
        // A missing gift or config ends the call silently, with no callback and no tracking.
        if (giftEntity == null || config == null) return

        // Matching ids mean the gift would go to the signed-in user; the send stops after a
        // blocked dialog and a failure callback.
        if (config.doneBy == loginUserConfig.id) {
            // User tried to gift themselves
            showSelfGiftBlocked(context, giftEntity, actionCallback)
            return
        }

        checkBalanceAndSendGift(context, giftEntity, config, actionCallback, sendGiftCallback)
    }

    /**
     * Validates connectivity and balance, then orchestrates "show tip" if needed.
     */
    @Synchronized
    fun checkBalanceAndSendGift(
        context: Context,
        giftEntity: GiftEntity,
        liveGiftConfigModel: LiveGiftConfigModel,
        actionCallback: ActionCallback?,
        sendGiftCallback: ActionCallback?
    ) {
        // Connectivity is checked first, so an offline user sees only the toast even when the
        // balance is also short.
        if (!networkConnectionManager.isConnected) {
            trackSendGift(liveGiftConfigModel.streamId, "network unavailable")
            ToastUtils.showShortToast(
                resourceProvider.getString(CommonR.string.offline_no_internet_text_message)
            )
            return
        }

        // The comparison is strict: with a balance of 100, a gift costing 100 passes and one
        // costing 101 stops here.
        if (coinBalance < giftEntity.amount) {
            // A configured insufficient value appears as the dialog's extra text; otherwise a
            // plain dialog is tracked as "keep watching", and both branches log the click as
            // "insuf".
            if (hasInsufficientMessage()) {
                GiftPresenter.showMessageDialog(
                    ActivityResolver.findActivity(context),
                    R.drawable.sad_but_relieved,
                    resourceProvider.getString(CommonR.string.you_have_insufficient_coin),
                    buyCoinsInsufficientMsg,
                    null
                )
                trackSendGift(liveGiftConfigModel.streamId, "insufficient coins")
                trackGiftItemClick(giftEntity, false, "insuf")
            } else {
                GiftPresenter.showMessageDialog(
                    ActivityResolver.findActivity(context),
                    R.drawable.keep_watching,
                    resourceProvider.getString(CommonR.string.sufficient_balance),
                    null,
                    null
                )
                trackSendGift(liveGiftConfigModel.streamId, "keep watching")
                trackGiftItemClick(giftEntity, false, "insuf")
            }
            return
        }

        val prefStore = DorririxPrefs
        // The "cts" preference is shared by both gift kinds, so the tip dialog appears once while
        // it stays set; the send then waits for ShowTipCallback.
        if (!prefStore.getBoolean("cts", false)) {
            trackSendGift(liveGiftConfigModel.streamId, "show tip")
            GiftPresenter.showTipDialog(
                ActivityResolver.findActivity(context),
                giftEntity,
                ShowTipCallback(liveGiftConfigModel, giftEntity, actionCallback, sendGiftCallback),
                0
            )
            // Saved right after the dialog is shown, so the tip counts as seen even if the user
            // closes it without sending.
            prefStore.saveBoolean("cts", true)
        } else {
            trackSendGift(liveGiftConfigModel.streamId, "tip already shown")
            // When the tip has already been seen, the gift is sent straight away, still under this
            // method's lock.
            sendLiveGift(giftEntity, liveGiftConfigModel, actionCallback, sendGiftCallback)
        }
    }

    /**
     * Validates connectivity and balance for offer-style gifts identified by event id.
     */
    @Synchronized
    fun checkBalanceAndSendGiftByEid(
        context: Context,
        giftEntity: GiftEntity,
        eid: String,
        actionCallback: ActionCallback?,
        sendGiftCallback: ActionCallback?
    ) {
        // Same checks in the same order as checkBalanceAndSendGift, but tracking uses the event id
        // instead of the stream id.
        if (!networkConnectionManager.isConnected) {
            trackSendGift(eid, "network unavailable")
            ToastUtils.showShortToast(
                resourceProvider.getString(CommonR.string.offline_no_internet_text_message)
            )
            return
        }

        if (coinBalance < giftEntity.amount) {
            if (hasInsufficientMessage()) {
                GiftPresenter.showMessageDialog(
                    ActivityResolver.findActivity(context),
                    R.drawable.sad_but_relieved,
                    resourceProvider.getString(CommonR.string.you_have_insufficient_coin),
                    buyCoinsInsufficientMsg,
                    null
                )
                trackSendGift(eid, "insufficient coins")
                trackGiftItemClick(giftEntity, false, "insuf")
            } else {
                GiftPresenter.showMessageDialog(
                    ActivityResolver.findActivity(context),
                    R.drawable.keep_watching,
                    resourceProvider.getString(CommonR.string.sufficient_balance),
                    null,
                    null
                )
                trackSendGift(eid, "keep watching")
                trackGiftItemClick(giftEntity, false, "insuf")
            }
            return
        }

        val prefStore = DorririxPrefs
        if (!prefStore.getBoolean("cts", false)) {
            trackSendGift(eid, "show tip")
            GiftPresenter.showTipDialog(
                ActivityResolver.findActivity(context),
                giftEntity,
                ShowTipEidCallback(eid, giftEntity, actionCallback, sendGiftCallback),
                0
            )
            prefStore.saveBoolean("cts", true)
        } else {
            trackSendGift(eid, "tip already shown")
            // Posts to the offer endpoint instead of the live-stream one.
            sendOfferGift(giftEntity, eid, actionCallback, sendGiftCallback)
        }
    }

    // ── Private send helpers ────────────────────────────────────────────

    private fun sendLiveGift(
        giftEntity: GiftEntity,
        config: LiveGiftConfigModel,
        actionCallback: ActionCallback?,
        sendGiftCallback: Callback?
    ) {
        trackSendGift(config.streamId, "send gifts")
        try {
            // The body holds the gift id, channel, stream and amount; exceptions from building or
            // posting it stop here and are not passed to callers.
            val params = JSONObject().apply {
                put("vgid", giftEntity.giftId)
                put("channelId", config.channelId)
                put("streamId", config.streamId)
                put("amt", giftEntity.amount)
            }
            postGiftRequest(
                "/live/gratification/v1/gift/send",
                giftEntity,
                params,
                actionCallback,
                sendGiftCallback
            )
        } catch (ignored: Exception) {
        }
    }

    private fun sendOfferGift(
        giftEntity: GiftEntity,
        eid: String,
        actionCallback: ActionCallback?,
        sendGiftCallback: Callback?
    ) {
        trackSendGift(eid, "send gifts")
        try {
            // The offer body carries the event id under "seid" in place of the channel and stream
            // ids.
            val params = JSONObject().apply {
                put("vgid", giftEntity.giftId)
                put("seid", eid)
                put("amt", giftEntity.amount)
            }
            postGiftRequest(
                "/v1/gift/offer",
                giftEntity,
                params,
                actionCallback,
                sendGiftCallback
            )
        } catch (ignored: Exception) {
        }
    }

    private fun postGiftRequest(
        url: String,
        giftEntity: GiftEntity,
        params: JSONObject,
        actionCallback: ActionCallback?,
        sendGiftCallback: Callback?
    ) {
        // Only one request runs at a time: if another is pending, this call returns with no
        // callback, so a double tap posts once.
        if (!isRequestInFlight.compareAndSet(false, true)) return
        // Callers hear success before the network replies; the server's result reaches
        // sendGiftCallback later through GiftSendCallback.
        actionCallback?.onSuccess(true, giftEntity)
        try {
            // The flag stays set until GiftSendCallback handles the reply or the failure.
            CommonComponentHolder.getDependencies().networkClient.postJsonWithCode(
                0,
                url,
                null,
                params,
                null,
                true,
                GiftSendCallback(sendGiftCallback, giftEntity)
            )
        } catch (ignored: JSONException) {
            // A failed post clears the flag without a toast, so a later send is accepted.
            resetAndToast(null)
        }
    }

    // ── Callbacks / tracking ────────────────────────────────────────────

    /**
     * Handles the result of the gift send network call.
     */
    class GiftSendCallback(
        private val callback: Callback?,
        private val giftEntity: GiftEntity
    ) : NetworkUtils.NetworkCallback {

        override fun onSuccess(code: Int, response: String) {
            var sent = false
            try {
                val responseJson = JSONObject(response)
                // Only a "gsc" of "700" counts as sent; any other value, or a missing key read as
                // an empty string, counts as a rejection.
                val statusCode = responseJson.optString("gsc")
                if ("700" == statusCode) {
                    sent = true
                    val dataJson = responseJson.optJSONObject("data")
                    if (dataJson != null) {
                        // The balance changes only when the reply includes "tc": data
                        // {"tc":40,"eid":"e1"} sets coinBalance to 40 and passes "e1" to the
                        // callback.
                        if (dataJson.has("tc")) {
                            setCoinBalance(dataJson.optLong("tc"))
                        }
                        val eid = dataJson.optString("eid")
                        // Without a data object the gift still counts as sent, but
                        // sendGiftCallback is not called.
                        callback?.onSuccess(eid, giftEntity)
                    }
                } else {
                    val dataJson = responseJson.optJSONObject("data")
                    // A server "message" inside data becomes a toast; with no data object, no
                    // toast appears.
                    resetAndToast(dataJson?.optString("message"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Also reached after a parse error, which is then tracked as a "server" failure
            // because sent is still false.
            isRequestInFlight.set(false)
            trackGiftItemClick(giftEntity, sent, if (sent) "none" else "server")
        }

        override fun onFailure(code: Int, e: NetworkUtils.NetworkException) {
            // On a network failure the flag is cleared without a toast and the click is tracked as
            // "nw_fail".
            resetAndToast(null)
            trackGiftItemClick(giftEntity, false, "nw_fail")
        }
    }

    /**
     * Handles the result of the "show tip" dialog for regular gifts.
     */
    class ShowTipCallback(
        private val config: LiveGiftConfigModel,
        private val giftEntity: GiftEntity,
        private val actionCallback: ActionCallback?,
        private val sendGiftCallback: ActionCallback?
    ) : ActionCallback() {

        /**
         * The tip dialog was dismissed: nothing is posted, and the caller's failure callback
         * receives true and the gift.
         */
        override fun onFailure(vararg data: Any?) {
            trackSendGift(config.streamId, "show tip failure")
            trackGiftItemClick(giftEntity, false, "close_tip")
            actionCallback?.onFailure(true, giftEntity)
        }

        override fun onSuccess(vararg data: Any?) {
            trackSendGift(config.streamId, "show tip success")
            // Accepting the tip leads to the same post used when the tip was already shown.
            sendLiveGift(giftEntity, config, actionCallback, sendGiftCallback)
        }
    }

    /**
     * Handles the result of the "show tip" dialog for offer-style gifts.
     */
    class ShowTipEidCallback(
        private val eid: String,
        private val giftEntity: GiftEntity,
        private val actionCallback: ActionCallback?,
        private val sendGiftCallback: ActionCallback?
    ) : ActionCallback() {

        /**
         * Same handling as ShowTipCallback, but it resumes through sendOfferGift with the event
         * id.
         */
        override fun onFailure(vararg data: Any?) {
            trackSendGift(eid, "show tip failure")
            trackGiftItemClick(giftEntity, false, "close_tip")
            actionCallback?.onFailure(true, giftEntity)
        }

        override fun onSuccess(vararg data: Any?) {
            trackSendGift(eid, "show tip success")
            sendOfferGift(giftEntity, eid, actionCallback, sendGiftCallback)
        }
    }

    // ── Tracking helpers ────────────────────────────────────────────────

    private fun trackSendGift(id: String?, loe: String) {
        // A null id is sent as an empty string; "loe" carries the label of the step reached in the
        // send flow.
        val data = NotificationParams<String, String>().apply {
            put("id", id ?: "")
            put("loe", loe)
        }
        EventTracker.trackEvent("send_gift", data)
    }

    /**
     * Logs gift item click with status and error details.
     */
    fun trackGiftItemClick(giftEntity: GiftEntity?, success: Boolean, error: String?) {
        // A null gift logs nothing.
        if (giftEntity == null) return

        // status is "success" or "fail", and error holds the reason tag, such as "insuf", "self",
        // "close_tip" or "none".
        val data = DorririxEventMap().apply {
            put("status", if (success) "success" else "fail")
            put("error", error)
            put("gid", giftEntity.giftId)
        }
        EventTracker.trackEvent("gift_item_click", data)
    }

    /**
     * Logs a download story event.
     */
    fun trackDownloadStory(id: String?, loe: String, size: Long, url: String? = null) {
        val data = NotificationParams<String, String>().apply {
            put("id", id ?: "")
            put("loe", loe)
            // The option key is added only when a url is given.
            if (url != null) {
                put("option", url)
            }
        }
        EventTracker.trackEvent("download_story", data)
    }

    // ── Insufficient balance helpers ────────────────────────────────────

    /**
     * Returns true when a buy-coins value for insufficient balance is configured.
     */
    private fun hasInsufficientMessage(): Boolean {
        // An empty string, which is the default for a missing config key, counts as not
        // configured.
        return !TextUtils.isEmpty(buyCoinsInsufficientMsg)
    }

    fun showSelfGiftBlocked(
        context: Context,
        giftEntity: GiftEntity,
        actionCallback: ActionCallback?
    ) {
        GiftPresenter.showMessageDialog(
            ActivityResolver.findActivity(context),
            R.drawable.cannot_gift_self,
            AppContextHolder.context
                .getString(CommonR.string.yout_cant_gift_your_own_story),
            null,
            null
        )
        trackGiftItemClick(giftEntity, false, "self")
        // onFailure is called here with no arguments, unlike the tip callbacks, which pass true
        // and the gift.
        actionCallback?.onFailure()
    }
}
