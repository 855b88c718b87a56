/*
 * An abstract live widget view that shows a recorded live story's creator profile, live label and
 * follow button, and passes lifecycle events on to its direct child views. updateView builds a new
 * RecordedLiveDataBinding, binds the creator from getRecordedLiveWidgetViewConfig, then sets the
 * follow button's visibility. initListeners wires the profile and follow clicks, so the view
 * fields must be assigned before it runs. Pause and resume work inside widgetCoroutineScope, so
 * they do nothing while that scope is null.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import featureregistry.FeatureRegistry4
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.common.baseui.ProfileWidget
import com.dorririx.common.baseui.StreamConfig
import com.dorririx.common.extentions.setSafeClickListener
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.live.page.presentation.liveviews.databinding.RecordedLiveDataBinding
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView
import liveview.FilterChipView
import liveview.LiveBaseView

abstract class BaseRecordedLiveContentView(context: Context, attrs: AttributeSet?) :
    LiveBaseView(context, attrs), FilterChipView {

    /**
     * Null until the first updateView, so a resume before that skips dataBinding's onResume.
     */
    open var dataBinding: RecordedLiveDataBinding? = null

    var creatorProfileGroup: View? = null
    var profileWidget: ProfileWidget? = null
    var liveCountView: LiveStatsLayout? = null
    var followButton: TextView? = null

    /**
     * Lazy, so the registry component is first looked up when a follow visibility check or the
     * binding needs it.
     */
    protected val liveFeatReg: FeatureRegistry4 by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureRegistry()
    }

    private var liveViewVisible: Boolean = true

    fun setLiveViewVisible(visible: Boolean) {
        liveViewVisible = visible
    }

    private fun updateFollowViewVisibility() {

        // A missing config or followInfo counts as not following, which leaves the button VISIBLE.
        val isFollowDisable = getRecordedLiveWidgetViewConfig()?.followInfo?.isFollowing ?: false
        // The follow button keeps its space while hidden
        setFollowViewVisibility(if (isFollowDisable) INVISIBLE else VISIBLE)
    }

    private fun setFollowViewVisibility(i: Int) {

        followButton?.let {
            // The feature flag overrides the requested state: with the flag off the button is
            // GONE, even when following would make it INVISIBLE.
            it.visibility = if (!liveFeatReg.followButtonFeature().isEnabled()) GONE else i
        }
    }

    override fun performPause() {
        widgetCoroutineScope?.launch {

            setLiveViewVisible(true)

            // Header children are paused before the other LiveBaseView children, and
            // super.performPause runs last, inside the same coroutine.
            children.filter { it is BaseLiveHeaderView }.forEach {
                (it as? BaseLiveHeaderView)?.performPause()
            }

            children.filter { it is LiveBaseView }.forEach {
                (it as? LiveBaseView)?.performPause()
            }
            super.performPause()
        }
    }

    override fun performResume() {
        // Unlike pause, super resumes first and outside the coroutine, before any child is
        // resumed.
        super.performResume()
        widgetCoroutineScope?.launch {

            children.filter { it is BaseLiveHeaderView }.forEach {
                (it as? BaseLiveHeaderView)?.performResume()
            }

            children.filter { it is LiveBaseView }.forEach {
                (it as? LiveBaseView)?.performResume()
            }
            dataBinding?.onResume()
        }
    }

    override fun updateView() {
        super.updateView()
        children.filter { it is LiveBaseView }.forEach {
            (it as? LiveBaseView)?.updateView()
        }

        children.filter { it is BaseLiveHeaderView }.forEach {
            (it as? BaseLiveHeaderView)?.onRefreshFollowView()
        }
        // Created after the children have updated and the headers have refreshed their follow
        // views.
        dataBinding = RecordedLiveDataBinding(context, liveFeatReg, this, this)
        profileWidget?.bindUser(
            getRecordedLiveWidgetViewConfig()?.cbUserDet?.userName,
            getRecordedLiveWidgetViewConfig()?.cbUserDet?.imageURLni?.getImageUrl("200x200"),
            getRecordedLiveWidgetViewConfig()?.cbUserDet?.storyUserBadge
        )
        // A stream config is bound only when creator details exist.
        getRecordedLiveWidgetViewConfig()?.cbUserDet?.let {

            dataBinding?.bindStreamConfig(StreamConfig(it.imageURLni, it.bigSqImgUrl))
        }

        updateFollowViewVisibility()
        liveCountView?.apply {
            // A non-null paywall calls setLiveText(true); a null paywall or config calls
            // setLiveText(false).
            val paywall = getRecordedLiveWidgetViewConfig()?.liveStoryDet?.paywall
            setLiveText(paywall != null)
        }
    }

    override fun onRefreshFollowView() {
        super.onRefreshFollowView()
        updateFollowViewVisibility()
    }

    fun initListeners() {
        profileWidget?.setSafeClickListener {
            getLiveStoryViewListener()?.getUserActionListener()?.getCommentHandler()
                ?.openProfile(getRecordedLiveWidgetViewConfig()?.cbUserDet?.id)
        }
        // Starts VISIBLE, subject to the feature flag, until updateView applies the follow state.
        setFollowViewVisibility(VISIBLE)
        followButton?.apply {
            setSafeClickListener {
                // If any listener in the chain is null, the click does nothing; otherwise the
                // creator id and name go to share with "live_feed" and an empty callback.
                getLiveStoryViewListener()?.getCreatorActionListener()?.let { commentListener ->
                    commentListener.share(
                        context,
                        getRecordedLiveWidgetViewConfig()?.cbUserDet?.id,
                        getRecordedLiveWidgetViewConfig()?.cbUserDet?.userName,
                        "live_feed"
                    ) {}
                }
            }
        }
    }
}
