/*
 * Binds a live stream's paywall to its view. Suspend methods read free watch time and purchase
 * status, fetch the coin balance and run the coin purchase, then pass results to the view's
 * callbacks. The update methods launch their writes in the widget scope on Dispatchers.IO and
 * return at once. Paywall and trailer states from the story controller's invite and chat flows go
 * to the two collectors, which call back into this class. The emit methods push states into the
 * same invite flow, and a ticking job between startWatchTimeTracking and stopWatchTimeTracking
 * drives watchTime.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.common.user.UserSession as UserConfig
import com.dorririx.platform.domain.usecases.FetchCoinUseCase
import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory
import com.dorririx.platform.live.paywall.analytics.LivePaywallLogger
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import storyview.LiveStoryView
import paywall.PaywallState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import wq.WalletComponentHolder

/**
 * Members not declared here, such as widgetCoroutineScope and liveStoryController, are forwarded to
 * liveStoryView; the balance, purchase and paywall-state results are handed to its callbacks.
 */
class LivePaywallDataBinding(
    private val liveStoryView: LivePaywallView,
    private val paywallUseCase: PaywallUseCase,
    private val useCaseFactory: PaywallUseCaseFactory
) : LiveStoryView by liveStoryView {

    /**
     * Milliseconds watched. Each tick adds 1000, and nothing in this class resets it.
     */
    var watchTime:Long = 0
    /**
     * Stays null until setUpLivePaywallLogger receives all three ids.
     */
    var logger:LivePaywallLogger? = null
        private set

    /**
     * A null stid is passed straight to the use case.
     */
    suspend fun fetchPaywallData(stid: String?):Long {
        return paywallUseCase.getFreeWatchTimeLeft(stid)
    }

    /**
     * A null stid gives null rather than false, so callers can tell an unknown stream apart from
     * one that is not bought.
     */
    suspend fun isPurchased(stid:String?):Boolean? {
        val isPurchased = stid?.let {
            paywallUseCase.isPurchased(it)
        }
        return isPurchased
    }

    /**
     * Creates a new use case on each call. A null balance on success is not stored in the wallet,
     * but it is still handed to the view's success callback.
     */
    suspend fun fetchCoinBalance() {
        val fetchCoinUseCase = FetchCoinUseCase()
        val coins = fetchCoinUseCase.getCoinBalance()
        if (coins.isSuccess) {
            coins.getOrNull()?.let {
                WalletComponentHolder.walletStore.updateBalance(it)
            }
            liveStoryView.onFetchCoinBalanceSuccess(coins.getOrNull())
        } else {
            liveStoryView.onFetchCoinBalanceFailure(coins.exceptionOrNull())
        }

    }

    /**
     * If either id is null, nothing runs and neither callback fires.
     */
    suspend fun doPaywallTransaction(streamId:String?,channelId:String ?) {
        if (channelId != null && streamId != null) {
            val purchaseResponse = useCaseFactory.getPaywallData(streamId,channelId).execute()
            if (purchaseResponse.isSuccess)   {
                // A success whose data is null reaches no callback at all.
                purchaseResponse.getOrNull()?.data?.let {
                    liveStoryView.onCoinTransactionSuccess(it)
                }
            } else {
               liveStoryView.onCoinTransactionFailure(purchaseResponse.exceptionOrNull())
            }
        }
    }




    /**
     * If widgetCoroutineScope is null, the launch does not happen and the purchase is not written.
     */
    fun updatePurchase(stid: String?) {
       widgetCoroutineScope?.launch(Dispatchers.IO)  {
            paywallUseCase.updatePurchase(stid)
        }
    }




    /**
     * This is fire-and-forget, like updatePurchase, and it does nothing when the scope is null.
     */
    fun updateFreeWatchTimeLeft(stid: String?, timeLeft: Long?) {
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            paywallUseCase.updateFreeWatchTimeLeft(stid,timeLeft)
        }
    }

     /**
      * PaywallStateCollector has no branch for Loading, Error or Idle, so these emissions reach
      * any other collectors of the invite flow but change nothing through it.
      */
     fun emitLoadingState() {
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Loading)
    }

     fun emitErrorState() {
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Error)
    }

     fun emitIdleState() {
        liveStoryController?.getInviteFlow()?.tryEmit(PaywallState.Idle)
    }


    /**
     * Each call launches another collecting coroutine, and onViewResumed calls it again.
     */
    fun observePaywallState() {
            widgetCoroutineScope?.launch {
                liveStoryController?.getInviteFlow()?.collect(PaywallStateCollector(this@LivePaywallDataBinding))
            }
    }
    /**
     * Trailer states come from the chat flow, not the invite flow.
     */
    fun observeTrailerState() {
        widgetCoroutineScope?.launch {
            liveStoryController?.getChatFlow()?.collect(TrailerStateCollector(this@LivePaywallDataBinding))
        }
    }

  /**
   * If any id is null, the logger keeps its previous value. Otherwise a new logger replaces any
   * earlier one.
   */
  fun setUpLivePaywallLogger(stid:String?,creatorId:String?,deviceId:String?) {
      if ( stid != null && creatorId!=null && deviceId!=null) {
          logger = LivePaywallLogger()
          // Throws if the common dependencies provider is unset; the lazy value is read at
          // once below.
          val component : () -> UserConfig = { UserConfigProvider() }
          // The value is read on the next line, so the provider runs during this call.
          val userConfig = lazy(component)
          logger?.setIds(creatorId,stid,userConfig.value.id,deviceId)
      }
  }

    /**
     * Held so a second start can be refused and stop can cancel the ticker.
     */
    private var watchTimeJob: Job? = null

    /** Counts the time watched while the free show runs, a second at a time. */
    fun startWatchTimeTracking() {
        // Without this guard, two tickers would add 2000 per second.
        if (watchTimeJob?.isActive == true) return
        watchTimeJob = widgetCoroutineScope?.launch {
            while (true) {
                // Counting is in whole seconds. After five ticks watchTime has grown by 5000, and
                // a partial second before cancel is lost.
                delay(1000L)
                watchTime += 1000L
            }
        }
    }

    fun stopWatchTimeTracking() {
        // watchTime is kept after cancelling, so a later start continues from its current value.
        watchTimeJob?.cancel()
    }

    fun saveRemainingTime(stid: String?, timeLeft: Long?) = updateFreeWatchTimeLeft(stid, timeLeft)

    /** The stream is resumed: the paywall follows the story's paywall states again. */
    fun onViewResumed() = observePaywallState()

    /** Shows the paywall again unless the stream is bought. */
    fun refreshPaywallState() = liveStoryView.showPaywall()

    /** The purchase went through: it is kept for the stream and the paywall leaves it. */
    fun triggerFreeUi() {
        // A null config or story detail passes a null stream id to updatePurchase.
        updatePurchase(liveWidgetViewConfig?.liveStoryDet?.streamId)
        liveStoryView.onPaywallClosed()
    }

    fun updateLiveCount(liveCount: Long?) {
        // Skipped when the count or the liveCountView is null.
        liveCount?.let { liveStoryView.liveCountView?.setLiveCount(it) }
    }

    fun updateHosts(hosts: List<StreamHost>?, diffMode: Int?) = liveStoryView.notifyHostListUpdated(hosts, diffMode)

    /**
     * This and hidePaywall both call the same close callback.
     */
    fun showPaywallDismissed() = liveStoryView.onPaywallClosed()

    fun hidePaywall() = liveStoryView.onPaywallClosed()

    fun hideLoader() = liveStoryView.setJoinProgress(false)

}
