package com.dorririx.platform.live.paywall.views

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserConfig
import com.dorririx.platform.domain.usecases.FetchCoinUseCase
import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory
import com.dorririx.platform.live.paywall.analytics.LivePaywallLogger
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import cs.LiveStoryView
import paywall.PaywallState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wq.WalletComponentHolder

/**
 * Members not declared here, such as widgetCoroutineScope, liveStoryController and the show/update
 * calls, are forwarded to liveStoryView.
 */
class LivePaywallDataBinding(
    private val liveStoryView: LiveStoryView,
    private val paywallUseCase: PaywallUseCase,
    private val useCaseFactory: PaywallUseCaseFactory
) : LiveStoryView by liveStoryView {

    var watchTime:Long = 0
    var logger:LivePaywallLogger? = null
        private set

    suspend fun fetchPaywallData(stid: String?):Long {
        val watchTime = paywallUseCase.getFreeWatchTimeLeft(stid)
        return watchTime
    }

    /**
     * A null stid yields null without querying paywallUseCase.
     */
    suspend fun isPurchased(stid:String?):Boolean? {
        val isPurchased = stid?.let {
            paywallUseCase.isPurchased(it)
        }
        return isPurchased
    }

    suspend fun fetchCoinBalance() {
        val fcuc = FetchCoinUseCase()
        val coins = fcuc.getCoinBalance()
        // The wallet balance is set only for a non-null value, but updateCoinBalance receives it
        // even when null.
        if (coins.isSuccess) {
            coins.getOrNull()?.let {
                WalletComponentHolder.instance().setCoinBalance(it)
            }
            updateCoinBalance(coins.getOrNull())
        } else {
            showLoadError(coins.exceptionOrNull())
        }

    }

    suspend fun doPaywallTransaction(streamId:String?,channelId:String ?) {
        // If either id is missing this does nothing: no purchase is made and no error is shown.
        if (channelId != null && streamId != null) {
            val purchaseResponse = useCaseFactory.create(streamId,channelId).invoke()
            if (purchaseResponse.isSuccess)   {
                // A success with null data shows nothing.
                purchaseResponse.getOrNull()?.data?.let {
                    showTransaction(it)
                }
            } else {
               showPurchaseError(purchaseResponse.exceptionOrNull())
            }
        }
    }




    fun updatePurchase(stid: String?) {
       // Runs on IO without waiting, and is skipped entirely when widgetCoroutineScope is null.
       widgetCoroutineScope?.launch(Dispatchers.IO)  {
            paywallUseCase.updatePurchase(stid)
        }
    }




    fun updateFreeWatchTimeLeft(stid: String?, timeLeft: Long?) {
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            paywallUseCase.updateFreeWatchTimeLeft(stid,timeLeft)
        }
    }

     fun emitLoadingState() {
        liveStoryController?.inviteFlow?.value = PaywallState.Loading
    }

     fun emitErrorState() {
        liveStoryController?.inviteFlow?.value = PaywallState.Error
    }

     fun emitIdleState() {
        liveStoryController?.inviteFlow?.value = PaywallState.Idle
    }


    fun observePaywallState() {
            widgetCoroutineScope?.launch {
                // collect suspends until the scope is cancelled, and each call adds another
                // collector.
                liveStoryController?.inviteFlow?.collect(PaywallStateCollector(this@LivePaywallDataBinding))
            }
    }
    fun observeTrailerState() {
        widgetCoroutineScope?.launch {
            liveStoryController?.chatFlow?.collect(TrailerStateCollector(this@LivePaywallDataBinding))
        }
    }

  fun setUpLivePaywallLogger(stid:String?,creatorId:String?,deviceId:String?) {
      // The logger is created only when all three ids are present; otherwise the previous logger
      // is kept.
      if ( stid != null && creatorId!=null && deviceId!=null) {
          logger = LivePaywallLogger()
          // Throws if CommonComponentHolder.component() returns null; the lazy value is read at
          // once below.
          val component : () -> UserConfig = { CommonComponentHolder.component()!!.invoke().userConfig() }
          val userConfig = lazy(component)
          logger?.setIds(creatorId,stid,userConfig.value.userId,deviceId)
      }
  }

}
