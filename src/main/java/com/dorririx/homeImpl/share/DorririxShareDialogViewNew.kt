/*
 * Builds a share panel that inflates its own layout, rounds the top corners of its title and
 * bottom areas, pads itself above the bottom inset, and shows a WhatsApp button only when that
 * package is installed. fill gives the grid a list of share options with WHATSAPP moved to the
 * end. setOnItemSharedListener wires one listener to both grid item clicks and background taps.
 * setCtaShareOptionClickListener sends the WhatsApp button through a permission request before it
 * reports success. show starts a background fade-in and installs tap-to-dismiss before the base
 * class shows the panel.
 */
package com.dorririx.homeImpl.share

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import app.story2.MediaRef
import app.story2.ShareTarget
import callbacks.EventCallbacks
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.core.dialog.BaseCustomShareDialog
import com.dorririx.core.dialog.CustomShareRecycleView
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.AvUtils
import com.dorririx.homeImpl.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class DorririxShareDialogViewNew(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCustomShareDialog(context, attrs, defStyleAttr) {

    /**
     * Stays null until setOnItemSharedListener runs; while it is null, a background tap only
     * dismisses the panel.
     */
    private var itemSharedListener: EventCallbacks? = null
    /**
     * Resolved on the first WhatsApp click, where it supplies the permission prompt text.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    private lateinit var contentRoot: View
    private lateinit var gridView: CustomShareRecycleView
    private lateinit var titleView: View
    private lateinit var bottomView: View
    private lateinit var whatsappButton: TextView
    private lateinit var divider: View
    private lateinit var progressBar: ProgressBar

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).let {
            contentRoot = it.inflate(R.layout.custom_share_unit_view_new, this, true)
        }

        gridView = contentRoot.requireViewById(R.id.csuv_grid_view)
        titleView = contentRoot.requireViewById(R.id.csuv_title_text)
        bottomView = contentRoot.requireViewById(R.id.bottom_view)
        whatsappButton = contentRoot.requireViewById(R.id.whatsapp_button)
        divider = contentRoot.requireViewById(R.id.divider)

        progressBar = contentRoot.requireViewById(R.id.progress_bar)
        progressBar.setIndeterminateTint(com.dorririx.common.R.color.black)

        // A clickable view consumes touches, so taps on the panel do not fall through to views
        // behind it.
        isClickable = true
        // Animates the child visibility changes made later, such as the progress bar replacing the
        // WhatsApp button.
        layoutTransition = LayoutTransition()

        val bottomPadding = AvUtils.getBottomInset(context)
        // An inset of zero or less leaves the existing padding untouched.
        if (bottomPadding > 0) {
            setPadding(0, 0, 0, bottomPadding)
        }

        val bottomRoundShape = GradientDrawable()
        bottomRoundShape.setColor(Color.parseColor("#ffffff"))
        val radius = DisplayUtils.dpToPxCeil(18f).toFloat()
        // The eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        bottomRoundShape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        bottomView.background = bottomRoundShape

        val topRoundShape = GradientDrawable()
        topRoundShape.setColor(Color.parseColor("#FFFFFF"))
        topRoundShape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        titleView.background = topRoundShape

        // Checked only once, at construction; the button's visibility is not re-evaluated later.
        if (IntentPackageUtils.isPackageInstalled(context, "com.whatsapp")) {
            whatsappButton.show()
        } else {
            whatsappButton.hide()
        }
    }

    private fun animateBackground() {
        val background = contentRoot.requireViewById<View>(R.id.customShareBackground)
        val fadeInFragment = AnimationUtils.loadAnimation(FragmentUtils.appContext, com.dorririx.common.R.anim.fade_in_fragment)
        // Overrides whatever duration the animation resource declares.
        fadeInFragment.duration = 200
        background.startAnimation(fadeInFragment)
        // Runs on every show, replacing the previous listener.
        background.setOnClickListener { onBackgroundClicked(it) }
    }

    private fun onBackgroundClicked(view: View) {
        itemSharedListener?.notifySecond()
        dismiss()
    }

    private fun onWhatsappClicked(callback: BasicCallBack, view: View) {
        // notifyFirst is left empty, so only the notifySecond path shows progress and reports the
        // result.
        val permissionRequest = PermissionRequestFactory.createRequest(context, 6, object : EventCallbacks {
            override fun notifyFirst(vararg args: Any) {
            }

            override fun notifySecond(vararg args: Any) {
                progressBar.show()
                // INVISIBLE keeps the button's space, so the layout does not collapse while the
                // progress bar shows.
                whatsappButton.visibility = View.INVISIBLE
                callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, ShareOptions.WHATSAPP)
            }
        })
        PermissionHelper.requestPermission(context, permissionRequest, resourceProvider.getString(com.dorririx.common.R.string.share_download))
    }

    override fun fill(excludedPlatforms: Array<ShareOptions?>, sharableEntity: ShareTarget, currentChannel: String?, tracking: MediaRef?, srcCard: String, price: Long) {
        val list = mutableListOf<ShareOptions?>()
        // Every option except WHATSAPP is copied in order, nulls included, and then a single
        // WHATSAPP is appended; for example, [A, WHATSAPP, B] becomes [A, B, WHATSAPP].
        excludedPlatforms.forEach { shareOption ->
            if (shareOption != ShareOptions.WHATSAPP) {
                list.add(shareOption)
            }
        }
        list.add(ShareOptions.WHATSAPP)
        gridView.populate(list.toTypedArray(), sharableEntity, currentChannel, tracking, srcCard, price)
    }

    override fun setCtaShareOptionClickListener(callback: BasicCallBack) {
        whatsappButton.setOnClickListener { onWhatsappClicked(callback, it) }
    }

    override fun setOnItemSharedListener(actionListener: EventCallbacks) {
        itemSharedListener = actionListener
        // The same listener receives grid clicks under "clk" and background-tap dismissals through
        // notifySecond.
        gridView.adapter.registerEventCallback("clk", actionListener)
    }

    override fun show() {
        // The fade and the dismiss handler are set up before the base class makes the panel
        // visible.
        animateBackground()
        super.show()
    }
}
