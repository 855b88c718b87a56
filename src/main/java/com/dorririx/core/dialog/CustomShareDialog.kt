/*
 * Builds a share sheet dialog by inflating custom_share_unit_view into itself, giving the title
 * and bottom panels white and light-grey backgrounds rounded only at the top, and passing share
 * data straight to a CustomShareRecycleView grid. setOnItemSharedListener keeps one callback for
 * two uses: it registers it on the grid adapter under "clk" and keeps it for background taps. On
 * each show the background fades in and its click listener is set again; a tap calls notifySecond
 * on the stored callback, if any, and then dismisses. If no callback has been set, a background
 * tap only dismisses.
 */
package com.dorririx.core.dialog

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import callbacks.EventCallbacks
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R
import com.dorririx.core.util.AvUtils
import app.story2.MediaRef
import app.story2.ShareTarget

class CustomShareDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCustomShareDialog(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot true, inflate returns this dialog, so contentRoot is the dialog itself.
     */
    private var contentRoot: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.custom_share_unit_view, this, true)
    /**
     * requireViewById throws if the layout lacks this id, so a layout change that drops it fails
     * while the dialog is being built.
     */
    private val gridView: CustomShareRecycleView = contentRoot.requireViewById(R.id.csuv_grid_view)
    private var titleText: View = contentRoot.requireViewById(R.id.csuv_title_text)
    private var bottomView: View = contentRoot.requireViewById(R.id.bottom_view)

    /**
     * Null until setOnItemSharedListener runs; the background click uses a safe call, so a tap
     * before then only dismisses.
     */
    private var actionListener: EventCallbacks? = null

    init {
        isClickable = true
        setLayoutTransition(LayoutTransition())
        val navBarHeight: Int = AvUtils.getNavigationBarHeight(context)
        // Only a positive navigation bar height adds bottom padding, which keeps the sheet above
        // the bar; otherwise the padding is left as it was.
        if (navBarHeight > 0) {
            setPadding(0, 0, 0, navBarHeight)
        }
        val bottomViewDrawable = GradientDrawable()
        bottomViewDrawable.setColor(Color.parseColor("#f5f5f5"))
        val radius = DisplayUtils.dpToPxCeil(18f).toFloat()
        // GradientDrawable takes radii as x/y pairs clockwise from the top-left, so the first four
        // values round only the top-left and top-right corners and the bottom stays square.
        val radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        bottomViewDrawable.cornerRadii = radii
        bottomView.background = bottomViewDrawable


        val titleTextDrawable = GradientDrawable()
        titleTextDrawable.setColor(Color.parseColor("#FFFFFF"))
        // Uses the same radius as the bottom panel, so both panels' top corners match.
        val titleTextRadius = radius
        val titleTextRadii = floatArrayOf(titleTextRadius, titleTextRadius, titleTextRadius, titleTextRadius, 0f, 0f, 0f, 0f)
        titleTextDrawable.cornerRadii = titleTextRadii
        titleText.background = titleTextDrawable

    }

    private fun animateBackground() {
        val backgroundView = contentRoot.requireViewById<View>(R.id.customShareBackground)
        // The fade duration is forced to 200 ms, whatever value the animation resource holds.
        val backgroundAnim = AnimationUtils.loadAnimation(FragmentUtils.appContext, R.anim.fade_in_fragment)
        backgroundAnim.duration = 200
        backgroundView.startAnimation(backgroundAnim)
        // The listener is replaced on every show, so repeated shows bind only one handler.
        backgroundView.setOnClickListener { v: View? ->
            actionListener?.notifySecond()
            dismiss()
        }
    }

    override fun show() {
        animateBackground()
        super.show()
    }

    override fun fill(excludedPlatforms: Array<ShareOptions?>, sharableEntity: ShareTarget, currentChannel : String?, tracking : MediaRef?, srcCard : String, price: Long){
        gridView.populate(excludedPlatforms, sharableEntity, currentChannel, tracking, srcCard, price)
    }

    override fun setCtaShareOptionClickListener(callback: BasicCallBack) {
    }

    override fun setOnItemSharedListener(actionListener: EventCallbacks) {
        this.actionListener = actionListener
        // The grid adapter gets the same callback, so item events and background taps report to
        // one listener.
        gridView.adapter.registerEventCallback("clk", actionListener)
    }
}
