/*
 * Wires the live page's data stack on top of NavigationViewModel: a local store backed by the
 * BellaVo widget DAO, remote and local widget sources, a response parser, a navigation repository
 * and the use cases, most created lazily on first access. livePageArgument and liveLogger are
 * plain vars read inside several lazy initializers, so they must be set before widgetDataSource,
 * navigationDataRepository, recordedLiveLogger or navigationDataListener is first read, and later
 * changes are not picked up. Page responses publish refresh meta to refreshMetaLiveData;
 * initRefreshUsecase builds the refresh use case from such meta, and processRtmMessage parses RTM
 * text through it before handing the result to dynamicLiveDataSource.
 */
package com.dorririx.platform.live.page.presentation.viewmodel

import agora.support.AgoraLogger
import analytics.core.EventDao
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dynamiclive.DynamicLiveDataSource
import com.dorririx.common.appinit.LanguageModel
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.rtmmodel.DynamicLiveRefreshRtmData
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.lib_explore_live_imp.di.BellaVoFeatureDependencies
import com.dorririx.lib_explore_live_imp.di.BellaVoModule
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.dynamicLive.presentation.DynamicLiveRefreshUsecase
import com.dorririx.platform.live.page.data.LiveExploreDataAdapter
import com.dorririx.platform.live.page.data.dataclass.DynamicRefreshMeta
import com.dorririx.platform.live.page.data.datasource.LiveLocalDataStore
import com.dorririx.platform.live.page.data.datasource.LiveNavigationDataRepository
import com.dorririx.platform.live.page.data.datasource.LivePageLocalDataSource
import com.dorririx.platform.live.page.data.datasource.LivePageRemoteDataSource
import com.dorririx.platform.live.page.data.datasource.LiveWidgetDataSource
import com.dorririx.platform.live.page.domain.LiveLoggerImp
import com.dorririx.platform.live.page.domain.MoEngageLiveLogger
import com.dorririx.platform.live.page.domain.parser.LivePageServerResponseParser
import com.dorririx.platform.live.page.domain.usecase.LivePageUseCase
import com.dorririx.platform.live.page.domain.usecase.RemindMeUseCase
import com.dorririx.platform.logger.PlayerLogger
import com.dorririx.platform.logger.RecordedLiveLoggerImpl
import com.dorririx.platform.navigation.data.util.LivePagingUtils
import com.dorririx.platform.navigation.presentation.viewmodel.NavigationViewModel
import com.dorririx.platform.onboarding.OnBoardingRepository
import com.dorririx.platform.onboarding.OnBoardingRepositoryImp
import com.dorririx.platform.rsdk.data.LivePageArgument
import navigationdata.LiveNavigationDataListener
import yr.NavigationPagingDataExt

class LivePageViewModel : NavigationViewModel() {

    private val coreRepository = FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    private val networkDataSource = FeatureRegistriesComponentHolder.getComponent().liveRefreshFeatures
    private val onBoardingRepository: OnBoardingRepository by lazy { OnBoardingRepositoryImp() }
    /**
     * The !! throws if the platform component flow is not yet set, but only on first access, which
     * in this class is rtmLogout.
     */
    private val rtmClientDataSource: RtmClientDataSource by lazy { PlatformComponentHolder.componentFlow!!.invoke().provideRtmClient() }
    val refreshMetaLiveData = MutableLiveData<DynamicRefreshMeta>()
    /**
     * Stays null until initRefreshUsecase gets non-null meta; only this class can replace it.
     */
    var refreshUsecase: DynamicLiveRefreshUsecase? = null
        private set
    val dynamicLiveDataSource by lazy { DynamicLiveDataSource() }

    /**
     * context is read when the object is created; the serializer and network client resolve only
     * when BellaVoModule first asks for them.
     */
    private val bellaVoFeatureDependencies by lazy {
        object : BellaVoFeatureDependencies {
            override val context: Context = AppContextHolder.applicationContext
            override val appSerializer: AppSerializer by lazy { SerializerComponentHolder.getSerializerProvider().appSerializer }
            private val analyticsManager: EventDao by lazy {
                CommonComponentHolder.dependenciesProvider!!.invoke().analyticsManager
            }

            override val networkClientNew: NetworkClientNew by lazy { NetworkComponentHolder.component.networkClient }
        }
    }

    /**
     * Created at construction, so bellaVoFeatureDependencies is forced immediately despite its
     * lazy wrapper.
     */
    val bellaVoComponent =
        BellaVoModule(bellaVoFeatureDependencies).createViewModel()
    private val exploreDbHelper by lazy { bellaVoComponent.liveWidgetDao }


    /**
     * Built at construction, so bellaVoComponent and exploreDbHelper are resolved eagerly
     * despite the lazy wrapper.
     */
    private val liveLocalDataStore = LiveLocalDataStore(
        exploreDbHelper,
        LiveExploreDataAdapter()
    )
    /**
     * The parser captures livePageArgument's uiConfig and hlsPlayerController at first access; a
     * null argument passes a null uiConfig.
     */
    val widgetDataSource by lazy {
        LiveWidgetDataSource(
            dynamicLiveDataSource,
            LivePageRemoteDataSource(),
            LivePageLocalDataSource(liveLocalDataStore),
            onBoardingRepository,
            LivePageServerResponseParser(livePageArgument?.uiConfig, hlsPlayerController),
            {
                // Publishes the dynamic refresh meta carried by a page response
                it?.livePageServerData?.liveFeedMeta?.dynamicRefreshMeta?.let {
                    // LiveData.setValue must run on the main thread, so this callback is expected
                    // to be invoked there; responses without refresh meta leave the last value in
                    // place.
                    refreshMetaLiveData.value = it
                }
            }
        )
    }

    /**
     * The request is taken from livePageArgument once, at first access; reading this also builds
     * widgetDataSource and navigationPagingDataExt.
     */
    val navigationDataRepository: LiveNavigationDataRepository by lazy {
        LiveNavigationDataRepository(
            viewModelScope,
            livePageArgument?.request,
            widgetDataSource,
            navigationPagingDataExt,
            LivePagingUtils(liveLocalDataStore)
        )
    }

    /**
     * Overrides the parent's use case, sharing the parent's lifecycle channel with the repository.
     */
    override val navigationUseCase: LivePageUseCase by lazy {
        LivePageUseCase(
            navigationDataRepository,
            navigationLifeCycleChannel
        )
    }
    private val moEngageLiveLogger: MoEngageLiveLogger by lazy {
        MoEngageLiveLogger()
    }
    private val remindMeUseCase by lazy { RemindMeUseCase(viewModelScope) }
    /**
     * The source name is captured once; if liveLogger is still null at that moment, the logger
     * gets a null name for good.
     */
    private val recordedLiveLogger: PlayerLogger by lazy { RecordedLiveLoggerImpl(liveLogger?.getSourceInfo()?.sourceName) }
    val navigationDataListener: LiveNavigationDataListener by lazy {
        LiveNavigationDataListener(
            viewModelScope,
            liveLogger,
            navigationUseCase,
            moEngageLiveLogger,
            remindMeUseCase,
            recordedLiveLogger
        )
    }
    override val navigationPagingDataExt: NavigationPagingDataExt by lazy {
        NavigationPagingDataExt(
            viewModelScope
        )
    }

    /**
     * Each read asks the use case again, so the first read also triggers the repository and widget
     * source chain.
     */
    val isLive: Boolean
        get() = navigationUseCase.isNotCurrentUser()

    /**
     * Any exception from logout is logged by message only and not rethrown, so callers always see
     * a normal return.
     */
    suspend fun rtmLogout() {
        try {
            rtmClientDataSource.logout()
        } catch (e: Exception) {
            AgoraLogger.logException(e.message)
        }
    }
    var livePageArgument: LivePageArgument? = null
    var liveLogger: LiveLoggerImp? = null

    fun setLanguages(selectedLanguages: List<LanguageModel>) {
        navigationDataRepository.saveLanguages(selectedLanguages)
    }

    /**
     * Null meta leaves any existing refreshUsecase untouched; non-null meta always replaces it
     * with a new instance.
     */
    fun initRefreshUsecase(meta: DynamicRefreshMeta?) {
        meta?.let {
            this.refreshUsecase =
                DynamicLiveRefreshUsecase(meta, coreRepository, networkDataSource)
        }
    }

    /**
     * Recomputed on every read from the use case's channel deeplink.
     */
    val sourceName: String get() = navigationUseCase.buildChannelDeeplink()

    /**
     * Without a refresh use case the parsed data is null, yet deliver is still called with null;
     * the same value is returned to the caller.
     */
    fun processRtmMessage(rtmMessageData: String): DynamicLiveRefreshRtmData? {
        val refreshRtmData = refreshUsecase?.parseRefreshData(rtmMessageData)
        dynamicLiveDataSource.deliver(refreshRtmData, networkDataSource)

        return refreshRtmData
    }
}
