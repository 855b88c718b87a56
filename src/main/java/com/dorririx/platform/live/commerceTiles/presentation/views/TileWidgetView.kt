/*
 * A live-stream header widget that hosts a commerce tile group, shows or hides it, and feeds it
 * data from the widget's config. The constructor builds the tile view from a dependency object and
 * registers a click listener. After that, setWidgetKey, onResumed and fetchTile decide whether the
 * group is shown, started and loaded. onConfigUpdated pushes the stream, channel and user ids into
 * the group, and onHidden clears the key, cancels any fetch and stops the group. streamKey and
 * fetchJob are the state shared between these calls.
 */
package com.dorririx.platform.live.commerceTiles.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.live2.rtmmodel.PinnedTileModel
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.lib_commerce_impl.di.CommerceTileComponent
import com.dorririx.lib_commerce_impl.di.CommerceTileFeatureDependencies
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.platform.base.extentions.isTrue
import androidx.core.view.isVisible
import com.dorririx.platform.live.pip.LivePipUtils
import databinding.TileWidgetViewBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView
import app.commerce.tile.PinningData
import app.commerce.tile.TilesInitData
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import tilelisteners.AnimationCallback
import tilelisteners.SocialProofingDataListener
import tilelisteners.TileClickListener

class TileWidgetView(
    context: Context,
    attrs: AttributeSet?
) : BaseLiveHeaderView(context, attrs) {

    private val binding: TileWidgetViewBinding
    /**
     * Compared in setWidgetKey so a repeated key does nothing; onHidden resets it to null, so the
     * same key is applied again after hiding.
     */
    private var streamKey: String? = null
    /**
     * Holds at most one fetch: fetchTile cancels the previous job before starting another, and
     * onHidden cancels it.
     */
    private var fetchJob: Job? = null
    /**
     * Both this and bffFeatReg are read from bffFeatureRegistry(); this one is read for the
     * commerce tiles toggle.
     */
    private val toggleFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().bffFeatureRegistry()
    }
    private val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }
    private val bffFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().bffFeatureRegistry()
    }

    private val loginUserConfig by lazy {
        CommonComponentHolder.getCommonComponent().getLoggedInUserData()
    }

    /**
     * Passed to CommerceTileComponent; the serializer and network client are looked up on first
     * request and the same instance is returned afterwards.
     */
    private val commerceTileFeatureDependencies by lazy {
        object : CommerceTileFeatureDependencies {
            private val appContext = context

            override fun getContext(): Context = appContext

            private val appSerializer: AppSerializer by lazy {
                SerializerComponentHolder.getSerializerProvider().appSerializer
            }

            override fun provideAppSerializer(): AppSerializer {
                return appSerializer
            }

            private val networkClientNew: NetworkClientNew by lazy {
                NetworkComponentHolder.component.networkClient
            }

            override fun provideNetworkClientNew(): NetworkClientNew {
                return networkClientNew
            }

        }
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflating with this as the parent puts the layout inside this view.
        binding = TileWidgetViewBinding.inflate(LayoutInflater.from(context), this)
        // Assigned before initialize() and before the click listener is registered.
        binding.tileViewGroup.androidTileView =
            CommerceTileComponent
                .getComponent(commerceTileFeatureDependencies)
                .androidTileView()
        binding.tileViewGroup.initialize()
        binding.tileViewGroup.setTileClickListeners(tileViewClickListener)
    }

    fun setWidgetKey(key: String?) {
        if (streamKey == key) return
        streamKey = key
        // With the toggle off the key is still stored, but the group is not shown and never
        // receives it; key.toString() turns a null key into the text "null".
        if (toggleFeatReg.commerceTilesToggle().isEnabled) {
            binding.root.show()
            binding.tileViewGroup.setStreamKey(key.toString())
        }
    }

    override fun onHidden() {
        streamKey = null
        // The fetch is cancelled before the group is stopped and hidden.
        fetchJob?.cancel()
        binding.tileViewGroup.onStop()
        binding.root.hide()
        super.onHidden()
    }

    override fun onResumed() {
        super.onResumed()
        // Recomputed on every resume, so a config that changed while the widget was paused is
        // reflected; onStart runs only when the tile is visible.
        val visibility = shouldShowTile()
        binding.root.isVisible = visibility
        if (visibility) {
            binding.tileViewGroup.onStart()
        }
    }

    override fun onConfigUpdated() {
        super.onConfigUpdated()
        updateTileData()
    }

    fun fetchTile() {
        if (shouldShowTile()) {
            fetchJob?.cancel()
            // If widgetCoroutineScope is null, nothing is launched and fetchJob becomes null.
            fetchJob = widgetCoroutineScope?.launch {
                binding.tileViewGroup.fetchTiles()
            }
        }

    }

    // Tiles show only when the toggle is on and the story is either commerce-tile enabled or commerce-worthy.
    fun shouldShowTile(): Boolean {
        // Example: toggle on, isCommerceTileEnabled not true, isCommerceWorthy true gives true;
        // with the toggle off the result is false whatever the story says.
        return if (toggleFeatReg.commerceTilesToggle().isEnabled) {
            if (liveWidgetViewConfig?.liveStoryDet?.isCommerceTileEnabled.isTrue) {
                return true
            }
            if (liveWidgetViewConfig?.liveStoryDet?.isCommerceWorthy.isTrue) {
                return true
            }
            return false
        } else {
            false
        }
    }

    fun setAnimationCallback(callback: AnimationCallback) {
        binding.tileViewGroup.setAnimationCallback(callback)
    }

    fun setTilesDataListener(dataListener: SocialProofingDataListener) {
        binding.tileViewGroup.setSocialProofingDataListener(dataListener)
    }

    /**
     * A null model sends null to setPinningData; otherwise its tileId and pinDetails are wrapped
     * in PinningData.
     */
    fun applyPinning(pinning: PinnedTileModel?) {
        binding.tileViewGroup.setPinningData(
            pinning?.let { model ->
                PinningData(
                    model.tileId(), model.pinDetails()
                )
            }
        )
    }

    /**
     * A getter, so each read builds a new listener object; init reads it once.
     */
    private val tileViewClickListener: TileClickListener
        get() = object : TileClickListener {
            override fun onTileClicked(deeplinkUrl: String, title: String?) {
                // With the pip feature on, the deeplink carries the current stream's details.
                var updatedDeeplinkUrl = if (liveFeatReg.getPipFeature().isEnabled) {
                    LivePipUtils.addPipParamsInDeeplink(
                        deeplinkUrl,
                        liveWidgetViewConfig?.cbUserDet?.id,
                        liveWidgetViewConfig?.liveStoryDet?.livePlayUrl,
                        null,
                        liveWidgetViewConfig?.liveStoryDet?.streamId,
                        title
                    )
                } else {
                    deeplinkUrl
                }
                // The link goes to the app the way any received deeplink does.
                DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(updatedDeeplinkUrl))
            }
        }

    private fun updateTileData() {
        // toString on a missing value yields the text "null", so these three ids are never null
        // strings but may read "null".
        val streamId = liveWidgetViewConfig?.liveStoryDet?.streamId.toString()
        val channelId = liveWidgetViewConfig?.liveStoryDet?.channelId.toString()
        // streamOrigin and creatorId both come from cbUserDet id, one as text and one as the raw
        // value.
        val streamOrigin = liveWidgetViewConfig?.cbUserDet?.id.toString()
        val creatorId = liveWidgetViewConfig?.cbUserDet?.id
        val extraHeaders = bffFeatReg.extraHeadersToggle().isEnabled
        val userId = loginUserConfig.getUserId()

        // A fresh TilesInitData is built on every config update, with the fixed offers path and
        // the current extra-headers toggle.
        binding.tileViewGroup.setTileInitData(
            TilesInitData(
                streamId,
                channelId,
                streamOrigin,
                creatorId,
                "commerce/offers/acme/v1/live-stream",
                extraHeaders,
                userId
            )
        )
    }
}
