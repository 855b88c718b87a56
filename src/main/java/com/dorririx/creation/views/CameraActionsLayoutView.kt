/*
 * Drives the camera screen's side toolbar: it picks which creation icons and action buttons appear
 * for a story type, camera mode and config, and reports button taps to a CreationToolbarController
 * as string ids. filterIcons first resets the default layout through updateActionVisibility, then
 * applies story-type overrides and removes icons by id. Both bindIcons (through the base class)
 * and updateIcons go through filterIcons, so each call also changes which buttons are visible.
 * filterIcons sets shareAllowed and showShareIfAllowed reads it later, so filterIcons has to run
 * before the stream controls are shown.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.creation.R as CreationR
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import models.CreationIconModel
import resource.ResourceProvider

class CameraActionsLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CreationActionsLayoutView(context, attrs, defStyleAttr) {

    /**
     * Chooses the icon that setActionHighlight tints and that getIconView returns.
     */
    enum class CameraActionButtons {
        TRENDING, MUTE
    }

    private val trendingIcon: IconLabelView = mView.findViewById<IconLabelView>(CreationR.id.trending_icon)!!

    private val trendingLayout: LinearLayout = mView.findViewById<LinearLayout>(CreationR.id.trending_layout)!!

    private val muteIcon: IconLabelView = mView.findViewById<IconLabelView>(CreationR.id.mute_icon)!!

    private val muteLayout: LinearLayout = mView.findViewById<LinearLayout>(CreationR.id.mute_layout)!!

    private val shareLayout: LinearLayout = mView.findViewById<LinearLayout>(CreationR.id.share_layout)!!

    /**
     * Every filterIcons call resets this to true, and only story type 3 clears it.
     * showShareIfAllowed checks it, so for that type the share button stays hidden even while
     * streaming.
     */
    private var shareAllowed = true

    /**
     * Lazy, so the component holder is queried only when a color is first needed, in
     * setActionHighlight or applyCameraMode.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    /**
     * Calls super first, which filters the icons and wires the next, delete and fold buttons. It
     * then adds listeners for the trending icon, the mute layout and the share layout. Each
     * listener reports its own id to the same controller: "trending" with false, "mute" and
     * "share" with true.
     */
    override fun bindIcons(creationIconModelsList: List<CreationIconModel>, iconClickListener: CreationToolbarController, storyType: Int) {
        super.bindIcons(creationIconModelsList, iconClickListener, storyType)
        trendingIcon.setOnClickListener { onNextClick(iconClickListener, it) }
        muteLayout.setOnClickListener { onDeleteClick(iconClickListener, it) }
        shareLayout.setOnClickListener { onShareClick(iconClickListener, it) }
    }

    private fun onNextClick(iconClickListener: CreationToolbarController, view: View) {
        iconClickListener.onIconClick("trending", false)
    }

    private fun onDeleteClick(iconClickListener: CreationToolbarController, view: View) {
        iconClickListener.onIconClick("mute", true)
    }

    private fun onShareClick(iconClickListener: CreationToolbarController, view: View) {
        iconClickListener.onIconClick("share", true)
    }

    /**
     * Reached from bindIcons and updateIcons. Example: story type 1 with beauty mode disabled and
     * a list of timer, speed, beauty and one other id returns only that other id.
     */
    override fun filterIcons(storyType: Int, creationIconModelsList: List<CreationIconModel>): List<CreationIconModel> {
        if(CreationConfig.config.allowTrend && storyType == 0) {
            trendingLayout.show()
        } else {
            trendingLayout.hide()
        }
        // Has to come before the when block. It shows nextBtn and the icon list again, so the
        // hides in cases 3, 4 and 5 override it rather than being undone by it.
        updateActionVisibility()
        shareAllowed = true
        var list : List<CreationIconModel>
        when (storyType) {
            1 -> {
               list =  excludeInactiveIcons(creationIconModelsList, listOf("timer", "speed"))
            }
            2 -> {
               list =  excludeInactiveIcons(creationIconModelsList, listOf())
            }
            // Story type 3 hides every action, including the icon list itself, and turns off share
            // until the next filterIcons call. Brightness, timer and speed are also dropped from
            // the list.
            3 -> {
                nextBtn.hide()
                deleteLayout.hide()
                muteLayout.hide()
                foldListIcon.hide()
                shareLayout.hide()
                iconsRecyclerView.hide()
                shareAllowed = false
                list = excludeInactiveIcons(creationIconModelsList, listOf("brightness", "timer", "speed"))
            }
            4 -> {
                hideNextButton()
                list = excludeInactiveIcons(creationIconModelsList, listOf("timer", "speed"))
            }
            5 -> {
                hideNextButton()
                list = excludeInactiveIcons(creationIconModelsList, listOf("timer", "speed"))
            }
            else -> {
                list = excludeInactiveIcons(creationIconModelsList, listOf())
            }
        }
        // Runs after the story-type filter, so beauty is removed for every story type whenever the
        // config turns it off.
        if (!CreationConfig.config.beautyModeEnabled) {
            // hide beauty icon
            list = excludeInactiveIcons(list, listOf("beauty"))
        }
        return list
    }

    /**
     * Resets the default state. toggleIconList flips the list rather than setting it, so it is
     * called only when the list is not visible; calling it on a visible list would fold it.
     */
    private fun updateActionVisibility() {
        // show the next button, hide the other actions and make sure the icon list is shown
        nextBtn.show()
        muteLayout.hide()
        foldListIcon.hide()
        shareLayout.hide()
        if(iconsRecyclerView.visibility != View.VISIBLE) {
            toggleIconList()
        }
    }

    /** Folds the icon list if it is open; its fold button then opens it again. */
    fun hide() {
        // Does nothing when the list is already folded, so repeated calls never reopen it.
        if(iconsRecyclerView.visibility == View.VISIBLE) {
            toggleIconList()
            foldListIcon.show()
        }
    }

    /** Takes the icon off the toolbar. */
    fun hideIcon(iconId: String) {
        // Filters the adapter's current icons, not a fresh list. Removals therefore add up until
        // updateIcons or bindIcons supplies a new list.
        adapter.updateIcons(excludeInactiveIcons(adapter.getIcons(), listOf(iconId)))
    }

    /** Takes the recording options (timer and speed) off the toolbar. */
    fun hideRecordOptions() {
        adapter.updateIcons(excludeInactiveIcons(adapter.getIcons(), listOf("timer", "speed")))
    }

    fun hideNextButton() {
        nextBtn.hide()
    }

    fun hideShareLayout() {
        shareLayout.hide()
    }

    fun hideTrendingLayout() {
        trendingLayout.hide()
    }

    /**
     * For MUTE, a highlight switches to the mic-off drawable, and clearing it switches back to
     * mic-on. Both button types then get a yellow tint when highlighted and white otherwise.
     */
    fun setActionHighlight(showHighlight: Boolean, buttonType: CameraActionButtons) {
        if (buttonType == CameraActionButtons.MUTE) {
            if(showHighlight) {
                muteIcon.setImageSource(CreationR.drawable.ic_mic_off)
            } else {
                muteIcon.setImageSource(CreationR.drawable.ic_mic_on  )
            }
        }
        getIconView(buttonType).setColorFilter(resourceProvider.getColor(if(showHighlight) R.color.yellow_text_color else R.color.white))
    }

    private fun getIconView(buttonType: CameraActionButtons) =
            when (buttonType) {
                CameraActionButtons.TRENDING -> trendingIcon
                CameraActionButtons.MUTE -> muteIcon
            }

    /**
     * filterIcons also resets button visibility here. Example: story type 2 excludes nothing, but
     * with a mode whose supportsTimerAndSpeed is false the result still loses timer and speed.
     */
    fun updateIcons(mode: CameraModeItem, storyType: Int, creationIconModelsList: List<CreationIconModel>) {
        var list = filterIcons(storyType, creationIconModelsList)
        if (!mode.supportsTimerAndSpeed()) {
            list = excludeInactiveIcons(list, listOf("timer", "speed"))
        }
        adapter.updateIcons(list)
    }

    /**
     * Live mode leaves both buttons untouched. Example: enable true in selfie mode gives
     * showDelete false and the faded background; enable true in any other non-live mode shows
     * delete with a red background.
     */
    fun applyCameraMode(enable: Boolean, cameraMode: CameraMode) {
        if (cameraMode == CameraMode.MODE_LIVE) return
        val showDelete = if(cameraMode == CameraMode.MODE_SELFIE) false else enable

        // A new rounded background with an 8 dp radius is built on every call.
        var gd = DrawableUtils.createRoundedDrawable(resourceProvider.getColor(resolveIconColor(cameraMode, enable)), DimensionUtils.dpToPx(8f), 0, 0)
        nextBtn.background = gd
        showDelete.apply {
            CameraFragment.toggleVisibility(deleteLayout, showDelete)
        }

    }

    /**
     * Selfie mode always gets the faded color, whatever enable says; red appears only when enabled
     * outside selfie mode.
     */
    private fun resolveIconColor(cameraMode: CameraMode, enable: Boolean): Int {
        return if(!enable || cameraMode == CameraMode.MODE_SELFIE) {
            CreationR.color.next_icon_fade_bg
        } else {
            R.color.red_text_color
        }
    }

    /** While streaming, the mute and share buttons show. */
    fun showStreamControls() {
        muteLayout.show()
        showShareIfAllowed()
    }

    fun hideStreamControls() {
        muteLayout.hide()
        shareLayout.hide()
    }

    /**
     * showStreamControls calls this, and callers may also call it directly under the same
     * shareAllowed check.
     */
    fun showShareIfAllowed() {
        if(shareAllowed) {
            shareLayout.show()
        }
    }
}
