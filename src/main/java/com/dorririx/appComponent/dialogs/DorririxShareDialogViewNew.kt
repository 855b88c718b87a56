/*
 * A share panel view that inflates its layout into itself, gives its title and bottom areas white
 * backgrounds with rounded top corners, pads itself above the navigation bar, and shows a WhatsApp
 * button only if that package is installed. share reorders the platform list and hands it to the
 * grid. setOnItemSharedListener stores the listener that both the grid adapter and a background
 * tap notify. setCtaShareOptionClickListener wires the WhatsApp button through a permission
 * request before it reports WHATSAPP. The background's tap-to-dismiss is installed in onShow, so
 * it works only after the panel is shown.
 */
package com.dorririx.appComponent.dialogs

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
import com.dorririx.appComponent.R
import com.dorririx.appComponent.model.SharableEntity
import com.dorririx.appComponent.views.CustomShareRecycleView
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.extentions.tint
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.PackageUtils
import com.dorririx.core.permission.PermissionCheckListener
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.util.DataTracker
import com.dorririx.core.util.DeviceUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import callbacks.Callback

class DorririxShareDialogViewNew(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShareDialogView(context, attrs, defStyleAttr) {

    private lateinit var rootView: View
    private lateinit var shareGridView: CustomShareRecycleView

    private lateinit var whatsappButton: TextView
    private lateinit var divider: View
    private lateinit var progressBar: ProgressBar
    private lateinit var titleView: View
    private lateinit var bottomView: View
    /**
     * Stays null until setOnItemSharedListener is called; until then a background tap only
     * dismisses.
     */
    private var shareListener: Callback? = null

    /**
     * Lazy, so the provider is first resolved on a WhatsApp click, when the permission message
     * string is needed.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .also {
                    // With attachToRoot true, inflate returns the root passed in, so rootView is
                    // this view itself and the findViewById calls search its own children.
                    rootView = it.inflate(R.layout.custom_share_unit_view_new, this, true)
                }
        shareGridView = rootView.findViewById(R.id.csuv_grid_view)
        titleView = rootView.findViewById(R.id.csuv_title_text)
        bottomView = rootView.findViewById(R.id.bottom_view)
        whatsappButton = rootView.findViewById(R.id.whatsapp_button)
        divider = rootView.findViewById(R.id.divider)
        progressBar = rootView.findViewById(R.id.progress_bar)
        progressBar.tint(com.dorririx.common.R.color.black)
        // A clickable view consumes touches, so taps on empty parts of the panel do not reach
        // views underneath.
        this.isClickable = true
        // Animates child visibility changes, such as the progress bar replacing the WhatsApp
        // button.
        this.layoutTransition = LayoutTransition()

        val bottomPadding = DeviceUtils.getNavigationBarHeight(context)

        // Only a positive height changes padding; note that setPadding also sets left, top and
        // right to 0.
        if (bottomPadding > 0) {
            setPadding(0, 0, 0, bottomPadding)
        }

        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#ffffff"))

        val cornerRadiusInPixel = DimensionUtils.dpToPx(18.0f).toFloat()

        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values round only the top corners; for example, at density 2, 18dp gives
        // 36px.
        drawable.cornerRadii = floatArrayOf(cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel, 0f, 0f, 0f, 0f)


        bottomView.background = drawable


        val drawable1 = GradientDrawable()
        drawable1.setColor(Color.parseColor("#FFFFFF"))
        drawable1.cornerRadii = floatArrayOf(cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel, 0f, 0f, 0f, 0f)


        titleView.background = drawable1



        // Checked once at construction; installing or removing WhatsApp while the view exists does
        // not change the button.
        if (PackageUtils.isAppInstalled(context, "com.whatsapp")) {
            whatsappButton.show()
        } else {
            whatsappButton.hide()
        }
    }


    private fun animateBackground() {
        val bgView = rootView.findViewById<View>(R.id.customShareBackground)
        val zoomOut = AnimationUtils.loadAnimation(AppContextHolder.appContext, R.anim.fade_in_fragment)
        // Overrides the duration from the animation resource, so the fade always lasts 200 ms.
        zoomOut.duration = 200
        bgView.startAnimation(zoomOut)
        bgView.setOnClickListener(::onBackgroundClick)
    }

    private fun onBackgroundClick(view: View) {
        // The listener is told the flow finished before the dismiss, even when no platform was
        // picked.
        shareListener?.onFinished()
        dismiss()
    }

    private fun onWhatsAppClick(callback: BasicCallBack, view: View) {

        // Only onFinished does work: it swaps the button for the progress bar and reports WHATSAPP
        // to the caller's callback; onStarted is empty.
        val permListener = PermissionCheckListener.create(context, 6, object : Callback {
            override fun onStarted(vararg params: Any?) {

            }

            override fun onFinished(vararg data: Any?) {
                progressBar.show()
                // INVISIBLE rather than GONE keeps the button's space, so the row does not shift
                // while the progress bar shows.
                whatsappButton.visibility = View.INVISIBLE
                callback.callBack(BasicCallBack.CallBackSuccessCode.SUCCESS, ShareOptions.WHATSAPP)
            }
        })
        PermissionHelper.requestPermission(context, permListener, resourceProvider.getString(com.dorririx.common.R.string.share_download))

    }

    override fun onShow() {
        animateBackground()
        super.onShow()

    }


    /**
     * Every input entry except WHATSAPP keeps its order, and WHATSAPP is appended even if it was
     * absent. For example, [A, WHATSAPP, B] becomes [A, B, WHATSAPP], and an empty array becomes
     * [WHATSAPP].
     */
    override fun share(excludedPlatforms: Array<out ShareOptions>, sharableEntity: SharableEntity, currentChannel: String?, dataTracker: DataTracker?, srcCard: String, price: Long) {
        // WhatsApp is always moved to the end of the list
        val option = ArrayList<ShareOptions>()
        for (p in excludedPlatforms) {
            if(p != ShareOptions.WHATSAPP) {
                option.add(p)
            }
        }
        option.add(ShareOptions.WHATSAPP)
        shareGridView.populateShareItems(option.toTypedArray(), sharableEntity, currentChannel, dataTracker, srcCard, price)
    }

    override fun setCtaShareOptionClickListener(callback: BasicCallBack) {
         // Until this is called the WhatsApp button has no click handler; a second call replaces
         // the first callback.
         whatsappButton.setOnClickListener { onWhatsAppClick(callback, it) }
    }

    override fun setOnItemSharedListener(actionListener: Callback) {
        shareListener = actionListener
        // The same listener serves grid item clicks, via the "clk" key, and background taps
        // through shareListener.
        shareGridView.getShareAdapter().addListener("clk", actionListener)
    }

}
