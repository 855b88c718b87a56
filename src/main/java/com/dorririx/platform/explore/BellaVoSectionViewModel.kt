/*
 * Backs the explore screen by exposing one vertical paged feed of sections plus a horizontal paged
 * feed for each section, all reading through a single ExploreRepository. Feature registries,
 * networking, serializers and data sources come from component holders and Koin, and are resolved
 * lazily on first use rather than at construction. The vibes flag, read once, decides both which
 * repository is built and which vertical endpoint is called. Horizontal pagers are kept per
 * section id, while the vertical flow is built once and cached in viewModelScope. The logged-in
 * gate stays false until setLoggedInFlag supplies true.
 */
package com.dorririx.platform.explore

import app.gating.AppLevelFeatures as AppGatingFeatureRegistry
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import app.gating.LiveTabFeatures as LiveTabFeatureRegistry
import com.dorririx.homeImpl.vibe.VibesFeatureRegistry
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UserSession as UserConfig
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.lib_explore_live_imp.ExploreRepositoryImplV1
import com.dorririx.lib_explore_live_imp.ExploreRepositoryImplV2
import com.dorririx.lib_explore_live_imp.di.BellaVoComponent
import com.dorririx.lib_explore_live_imp.di.BellaVoFeatureDependencies
import com.dorririx.lib_explore_live_imp.di.BellaVoModule
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.platform.base.extentions.isValidUrl
import analytics.core.EventDao as AnalyticsManager
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import so.ExploreRequest
import so.ExploreSectionItem
import so.ExploreVerticalItem
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper as LiveWidgetDao
import app.stream.shape.ExploreLocalDataSource
import app.stream.shape.BellaVoRepositoryContract as ExploreRemoteDataSource
import uo.ExploreRepository
import com.dorririx.lib_explore_live_imp.di.BellaVoComponent as BellaVoDataModule
import zi.FeatureFlagUtil
import zi.VibesFeatureFlagUtil

class BellaVoSectionViewModel : ViewModel(),
    KoinComponent {

    val loginUserConfig: UserConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }

    private val liveTabFeatureRegistry: LiveTabFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.instance.getComponent().liveTabFeatureRegistry()
    }

    private val vibesFeatureRegistry: VibesFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.instance.getComponent().vibesFeatureRegistry()
    }

    private val appFeatureRegistry: AppGatingFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.instance.getComponent().appGatingFeatureRegistry()
    }

    /**
     * One pager flow per section id, so a section asked for again gets the same flow; nothing
     * removes entries, so they live as long as the ViewModel.
     */
    private val sectionPagers =
        mutableMapOf<String, Flow<PagingData<ExploreSectionItem>>>()

    private val liveRegistry: LiveFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.instance.getComponent().liveFeatureGates
    }

    private val sectionsDataFlow by lazy { createPagerFlow() }

    private val isVibesEnabled: Boolean by lazy {
        VibesFeatureFlagUtil.isVibesEnabled(vibesFeatureRegistry)
    }

    /**
     * Supplies the data-layer modules with their dependencies; every member except context is
     * resolved on first access, while context is read when this object is created.
     */
    private val bellaVoFeatureDependencies: BellaVoFeatureDependencies by lazy {
        object : BellaVoFeatureDependencies {
            private val analyticsManager: AnalyticsManager by lazy {
                val commonComponent = CommonComponentHolder.dependenciesProvider!!
                commonComponent.invoke().analyticsManager
            }

            override val appSerializer: AppSerializer by lazy {
                SerializerComponentHolder.getSerializerProvider().appSerializer
            }
            override val context: Context = AppContextHolder.applicationContext

            override val networkClientNew: NetworkClientNew by lazy {
                NetworkComponentHolder.component.networkClient
            }
        }
    }

    private val bellaVoModule: BellaVoDataModule by lazy {
        BellaVoModule(bellaVoFeatureDependencies).createViewModel()
    }

    private val exploreDbHelper: LiveWidgetDao by lazy {
        bellaVoModule.liveWidgetDao
    }

    /**
     * Fixed after first access, since isVibesEnabled is lazy: with vibes on, both data sources
     * come from Koin; otherwise the DAO is paired with a freshly built API.
     */
    private val exploreRepository: ExploreRepository by lazy {

        if (isVibesEnabled) {

            ExploreRepositoryImplV2(
                this.getKoin().get<ExploreRemoteDataSource>(),
                this.getKoin().get<ExploreLocalDataSource>()
            )
        } else {
            ExploreRepositoryImplV1(exploreDbHelper, buildLiveComponent())
        }
    }

    /**
     * With vibes on, the path is constant; otherwise PagingStrategy maps the vertical-explore
     * config string to a path.
     */
    private val verticalExplorePageEndpoint: String by lazy {

        if (isVibesEnabled) {
            "/live/explore/v2/feed"
        } else {
            PagingStrategy.instance.endpointFor(liveTabFeatureRegistry.verticalExploreConfig().stringValue)
        }
    }

    private fun buildLiveComponent() =
        BellaVoComponent.instance.create(bellaVoFeatureDependencies).bellaVoApi()

    /**
     * Only the first call for a given sectionId uses its initialData and next; later calls return
     * the stored flow and ignore the new arguments.
     */
    fun getSectionPager(
        initialData: List<ExploreSectionItem>?,
        next: String?, sectionId: String
    ): Flow<PagingData<ExploreSectionItem>> {

        // Reuse the pager already created for this section
        if (sectionPagers.containsKey(sectionId)) {
            return sectionPagers[sectionId]!!
        }

        // Pages hold 4 items and another load starts once the user is within 8 items of the loaded
        // end, so about two pages are kept ahead.
        val pager = Pager(PagingConfig(pageSize = 4, prefetchDistance = 8)) {

            // When next is null the paging source receives a null request and has only initialData
            // to work with.
            val exploreRequest = next?.let {
                ExploreRequest(
                    null,
                    next,
                    true,
                    loginUserConfig.id,
                    AuthTokenManager.getAuthHeaders(),
                    sectionId,
                    if (next.isValidUrl()) {
                        it.parseQueryParams()
                    } else {
                        emptyMap()
                    }
                )
            }

            ExploreSectionHorizontalPagingSource(exploreRequest, initialData, exploreRepository)

        }.flow.also {
            sectionPagers[sectionId] = it
        }

        return pager
    }

    /**
     * The factory runs for each new paging source, such as on refresh, so auth headers and the
     * user id are read fresh each time; the section id is empty and no parameters are sent.
     * cachedIn lets collectors share loaded pages for the life of viewModelScope.
     */
    private fun createPagerFlow(): Flow<PagingData<ExploreVerticalItem>> {

        return Pager(
            PagingConfig(pageSize = 4, prefetchDistance = 8),
            pagingSourceFactory = {

                val request = ExploreRequest(
                    null,
                    verticalExplorePageEndpoint,
                    true,
                    loginUserConfig.id,
                    AuthTokenManager.getAuthHeaders(),
                    "",
                    emptyMap()
                )

                ExploreVerticalPagingSource(request, exploreRepository)

            }).flow.cachedIn(viewModelScope)
    }

    fun getSectionsData(): Flow<PagingData<ExploreVerticalItem>> {
        return sectionsDataFlow
    }

    /**
     * The timeout value comes from the live feature gates through FeatureFlagUtil.
     */
    fun getLiveCacheTimeout() = FeatureFlagUtil.getLiveCacheTimeout(liveRegistry)

    /**
     * True only when loggedInFlag is exactly true and the live gate is off; a null or false flag
     * gives false whatever the gate says.
     */
    val isLoggedInAndLiveDisabled: Boolean
        get() {
            val isLoggedInAndLiveDisabled = appFeatureRegistry.liveGate().isEnabled
            return (loggedInFlag == true) && isLoggedInAndLiveDisabled.not()
        }

    private var loggedInFlag: Boolean? = null

    /** How long the spotlight pager shows a card before it scrolls on by itself (ms). */
    val autoScrollDelay: Long = 5000L

    /**
     * Null is allowed and makes isLoggedInAndLiveDisabled false, the same as passing false.
     */
    fun setLoggedInFlag(value: Boolean?) {
        loggedInFlag = value
    }
}
