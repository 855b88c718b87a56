/*
 * Shared state for the live-stream screens: flows and LiveData for AMA questions, pending gifts,
 * logger refresh pulses, navigation events, replay quality and pitara models, plus wallet balance
 * helpers. Balance reads go to WalletComponentHolder.walletStore first and fall back to
 * CoinBalanceRemoteSource, and every non-null fetched or transaction-reported balance is written
 * back to that store. sendAmaQuestion checks ids, optionally filters profanity, posts through
 * fetchAmaTransactionId and then refreshes the stored balance. Feature gates, user session, invite
 * DAO, logger and invite state machine are built lazily on first access, so profanityFilter and
 * loggerParams must be assigned before that use to take effect.
 */
package com.dorririx.platform.feed.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.live.data.AmaAskResponse
import com.dorririx.common.live.data.AmaQuestionDataModel
import com.dorririx.common.live.data.AmaTransaction
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.MulticastDB
import com.dorririx.core.live.profanity.StopWordsDao as ProfanityFilter
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.platform.gifting.CoinBalanceRemoteSource
import com.dorririx.platform.gifting.GiftOverlayModel
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import com.dorririx.platform.live.page.domain.LiveLoggerImp
import com.dorririx.platform.live.paywall.data.PaywallPitaraConfigModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.ViewerInviteStateMachine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import navigation.LiveStoryListener
import si.ConnectivityChecker
import wq.WalletComponentHolder

class LiveSharedViewModel : ViewModel() {

    val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }
    val loginUserConfig by lazy {
        // The non-null assertion throws on first access if no dependencies provider has been
        // installed.
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }

    //AMA DATA FLOW
    private val _amaQuestions = MutableStateFlow<AmaQuestionDataModel?>(null)
    private val _pendingGifts = MutableStateFlow<GiftOverlayModel?>(null)

    //LIVE LOGGER DATA FLOW
    private val _refreshTrigger = MutableLiveData(false)
    /**
     * Read only once, when liveLogger is first created; assigning it later does not reach the
     * logger.
     */
    var loggerParams: Map<String, String>? = null

    //INVITE STATE MACHINE DATA FLOW
    val streamInviteDao by lazy {
        MulticastDB.getDatabase(AppContextHolder.applicationContext).getStreamInviteDao()
    }

    //NAVIGATION DATA FLOW
    private val _navData = MutableLiveData<LiveStoryListener?>()
    /**
     * When null, the profanity check counts as no match and every question is sent.
     */
    var profanityFilter: ProfanityFilter? = null
    private val _replayVideoQuality = MutableLiveData<ReplayVideoQualityModel?>()
    val gatingState = MutableLiveData<Boolean>()

    val liveLogger: LiveLoggerImp by lazy {
        LiveLoggerImp(
            AppContextHolder.applicationContext,
            viewModelScope,
            loggerParams
        ) {
            // setValue must run on the main thread, so this callback has to be invoked there;
            // active observers see true and then false as a single pulse.
            _refreshTrigger.setValue(true)
            _refreshTrigger.setValue(false)
        }
    }

    val inviteStateMachine: InviteStateMachineOperations by lazy {
        // The factory builds one ViewerInviteStateMachine for each repository and channelId that
        // the operations object asks for.
        InviteStateMachineOperations(streamInviteDao) { repository, channelId ->
            ViewerInviteStateMachine(repository, channelId)
        }
    }

    /**
     * Hands out the mutable flow itself, so callers can also write questions into it.
     */
    fun getAmaQuestions() = _amaQuestions

    fun getPendingGifts() = _pendingGifts

    fun getRefreshTrigger() = _refreshTrigger

    //START: WALLET REALTED CODE

    suspend fun updateCoinBalance(): Flow<NetworkResult<Long>> = flow {
        emit(NetworkResult.Loading())
        // A fetch already in flight is not duplicated; collectors get Loading followed by Error.
        if (CoinBalanceRemoteSource.isLoading) {
            return@flow emit(NetworkResult.Error(UnsupportedOperationException()))
        }
        val freshBalance = CoinBalanceRemoteSource.fetchBalance()

        if (freshBalance != null) {
            WalletComponentHolder.walletStore.updateBalance(freshBalance)
            emit(NetworkResult.Success(freshBalance))
        } else emit(NetworkResult.Error(UnsupportedOperationException()))
    }

    /**
     * Served from the store when cached, otherwise fetched and cached; null only when the store is
     * empty and the fetch returns nothing.
     */
    suspend fun getCoinBalance(): Long? {
        var balance = WalletComponentHolder.walletStore.balance
        if (balance == null) {
            balance = CoinBalanceRemoteSource.fetchBalance()?.also {
                WalletComponentHolder.walletStore.updateBalance(it)
            }
        }
        return balance
    }

    /**
     * Never touches the network; an empty store reads as 0.
     */
    fun getCachedCoinBalance(): Long = WalletComponentHolder.walletStore.balance ?: 0L


    /**
     * With no argument and nothing cached, this formats 0.
     */
    fun formatCoins(coins: Long? = null): String =
        NumeralSystemFormatter.formatCount(
            viewCount = coins ?: getCachedCoinBalance(),
            needShortForm = true
        )

    //END: WALLET REALTED CODE

    private fun escapeQuotes(text: String) = text.replace("\"", "\"\"")

    /**
     * Returns null when offline, when the request throws, or when the response or its transaction
     * is null.
     */
    private suspend fun fetchAmaTransactionId(
        que: String,
        channelId: String,
        streamId: String
    ): AmaTransaction? {
        try {
            val bodyJson = JSONObject()
            bodyJson.put("channelId", channelId)
            bodyJson.put("streamId", streamId)
            bodyJson.put("question", que)
            // When offline, the request is not sent and no transaction is returned.
            val amaAskResponse = if (ConnectivityChecker.isOffline()) {
                null
            } else {
                BaseRemoteDataSource.asyncPOST("/live/ama/v1/ask", AmaAskResponse::class, bodyJson)
            }
            return amaAskResponse?.transaction()
        } catch (e: Exception) {
            return null
        }
    }

    fun postPendingGift(model: GiftOverlayModel) {
        // StateFlow drops a value equal to the current one, so reposting an equal model does not
        // reach collectors again.
        _pendingGifts.value = model
    }

    fun sendAmaQuestion(
        que: String,
        channelId: String?,
        streamId: String?
    ): Flow<NetworkResult<AmaQuestionDataModel>> = flow {
        emit(NetworkResult.Loading())
        // Collectors see Loading then Error, and no request is made.
        if (channelId == null || streamId == null) {
            emit(NetworkResult.Error(NullPointerException()))
            return@flow
        }

        // The escaped text is only used for the profanity check; the raw question is sent.
        val query = escapeQuotes(que)
        // The check runs only when the worker feature gate is on and a filter is set; for example,
        // say "hi" is looked up as say ""hi"".
        val isProfanity = if (liveFeatReg.workerFeature().isEnabled)
            profanityFilter?.findExactMatch(query) ?: false else false
        if (isProfanity) {
            // The error's message is the unescaped question.
            emit(NetworkResult.Error(IllegalStateException(que)))
            return@flow
        }
        val amaTransaction = fetchAmaTransactionId(que, channelId, streamId)

        // A missing transaction and a transaction without an id are both reported as the same
        // Error.
        if (amaTransaction == null || amaTransaction.transactionId() == null) {
            emit(NetworkResult.Error(NullPointerException()))
        } else {
            // The stored balance changes only when the transaction reports one.
            amaTransaction.coinBalance()?.let {
                WalletComponentHolder.walletStore.updateBalance(it)
            }
            emit(
                NetworkResult.Success(
                    AmaQuestionDataModel(
                        amaQue = que,
                        transactionId = amaTransaction.transactionId(),
                        channelId = channelId
                    )
                )
            )
        }
    }

    fun hasUserIdentity(): Boolean {
        // A profile that is not a UserProfile behaves like null and yields false.
        val userInfo = loginUserConfig.profile as? UserProfile
        // True when name or userTag is non-blank; for example, name "" with userTag "x" gives
        // !(true && false), which is true, while a null profile gives !(true && true), which is
        // false.
        return !(userInfo?.name.isNullOrBlank() && userInfo?.userTag
            ?.isNullOrBlank() != false)
    }

    //NAVIGATION EVENTS
    fun getReplayVideoQuality() = _replayVideoQuality
    /**
     * Exposed as read-only LiveData, unlike getReplayVideoQuality, which returns the mutable
     * holder.
     */
    fun getNavData(): LiveData<LiveStoryListener?> = _navData

    // Values are cleared right after being set so each event is delivered once.
    fun postReplayVideoQuality(model: ReplayVideoQualityModel?) {
        _replayVideoQuality.value = model
        _replayVideoQuality.value = null
    }

    fun postNavData(navData: LiveStoryListener) {
        // An observer attached after this call only receives the trailing null.
        _navData.value = navData
        _navData.value = null
    }

    /**
     * Forces creation of the lazy invite state machine and its DAO.
     */
    fun getStreamInvites() = inviteStateMachine.observeLeftOrCancelledInvitesFlow()

    //PITARE PART

    val pitaraResponseFlow = MutableStateFlow<PitaraResponseData?>(null)
    /**
     * These pitara flows start as null and are public and mutable, so any holder of the ViewModel
     * can publish to them.
     */
    val pitaraRequestFlow = MutableStateFlow<PitaraRequestModel?>(null)
    val prePitaraFlow = MutableStateFlow<PrePitaraModel?>(null)
    val paywallPitaraConfigFlow = MutableStateFlow<PaywallPitaraConfigModel?>(null)
}
