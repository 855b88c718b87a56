/*
 * Shows a gift picker overlay: it loads a list of gifts from a URL, turns a tap on a gift into a
 * send request, and plays a Lottie animation for a chosen gift. The scrollMode attribute read in
 * init picks either a horizontal pager, whose items GiftSectionFilter groups into rows of eight,
 * or a four-column vertical grid. handleGiftClick is the only place that loads data and installs
 * the tap handler. setEid supplies the story id that sendGift needs, and setLiveModeConfig must
 * run before loading for its auth headers to apply. playGift parses a downloaded zip composition
 * off the main thread, falls back to a static preview built from the gift image, and both paths
 * finish on the main thread.
 */
package com.dorririx.appComponent.giftPager

import android.animation.Animator
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.u_2
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieResult
import com.dorririx.appComponent.R
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.viewHolders.FollowListener
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.extentions.hide
import com.dorririx.common.imageLoading.ImageDiskCache
import com.dorririx.common.imageLoading.loadBitmapSync
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.views.RemoteRecyclerView
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.gifting.LiveGiftCoinManager
import com.dorririx.platform.gifting.LiveGiftConfigModel
import reporting.CrashReportingManager
import callback.ActionCallback
import analytics.EventLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import resource.ResourceProvider
import gift.LinkClickListener
import activity.ActivityResolver
import adapters.FilterAdapter
import models.AbstractDataModel
import models.ListDataModel

class GiftPagerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var giftPager: RemoteRecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FilterAdapter<AbstractDataModel>
    private var backgroundView: View? = null
    private var listFilter: GiftSectionFilter = GiftSectionFilter()
    private var eid: String? = null
    private var closeCallback: ActionCallback? = null
    /**
     * The default is 1; every value other than 0, not just 1, selects the vertical grid branch in
     * init.
     */
    private var scrollMode = 1
    /**
     * Only setLiveModeConfig sets this to true; reset clears liveModeConfig but leaves this flag
     * as it is.
     */
    private var liveMode = false
    private var liveModeConfig: LiveGiftConfigModel? = null
    private lateinit var headerView:LinearLayout
    private lateinit var checkCoinView:TextView
    /**
     * Resolved on first use, so AppComponentHolder.attachedActivity must be non-null by the first
     * logException call, or the !! throws.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.attachedActivity!!.invoke().crashReporter()
    }

    private lateinit var animationView: LottieAnimationView

    init {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_gift_pager, this, true)

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.GiftPagerLayout, defStyleAttr, 0)
            scrollMode = ta.getInteger(R.styleable.GiftPagerLayout_scrollMode, 1)
            ta.recycle()
        }

        giftPager = layout.findViewById(R.id.gifts_list_parent)
        headerView = layout.findViewById(R.id.header_view)
        checkCoinView = layout.findViewById(R.id.check_coin)
        // initList has to run before recyclerView and its adapter are read, and the cast assumes
        // the list installs a FilterAdapter.
        giftPager.initList(true)
        recyclerView = giftPager.recyclerView
        backgroundView = layout.findViewById(R.id.background_view)
        adapter = recyclerView.adapter as FilterAdapter<AbstractDataModel>
        // The item filter and the data observer are installed only in this horizontal branch, so
        // the grid shows the loaded items ungrouped.
        if (scrollMode == 0) {
            recyclerView.apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                h(FollowListener())
            }
            u_2().attachToRecyclerView(recyclerView)
            adapter.setItemFilter(listFilter)
            setupDataObserver()
        } else {
            recyclerView.apply {
                layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                setPadding(0, 0, 0, DimensionUtils.dpToPx(16))
                clipToPadding = false
            }
        }

        animationView = layout.findViewById(R.id.gift_animation_view)
        // Start hides the header and the list while the animation shows. End hides the whole
        // layout and restores its children, so the next time it is shown it opens on the list.
        // Cancel restores the children but leaves the layout visible.
        animationView.i(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {

                animationView.visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.header_view).visibility = View.VISIBLE
                giftPager.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                animationView.visibility = View.GONE
                // Clearing the delegate matters because applyComposition never sets one, so a
                // later composition would otherwise still be served by the previous preview's
                // delegate and bitmap.
                animationView.setImageAssetDelegate(null)
                layout.findViewById<LinearLayout>(R.id.header_view).visibility = View.VISIBLE
                this@GiftPagerLayout.visibility = View.GONE
                giftPager.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animator) {
                layout.findViewById<LinearLayout>(R.id.header_view).visibility = View.GONE
                giftPager.visibility = View.GONE
                animationView.visibility = View.VISIBLE
            }

        })

        // Tapping the background goes through dismiss, so it also fires the stored closeCallback.
        backgroundView?.setOnClickListener(OnClickListener {
            onBackgroundClick(it)
        })
    }

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.instance.get().resourceProvider() }


    private fun onBackgroundClick(view: View) {
        dismiss()
    }

    private fun setupDataObserver() {
        val dataObserver = object : RemoteRecyclerView.DataObserver {
            override fun onError(errorCode: String?, errorMessage: String?) {}

            // Each completed load re-runs the adapter filter so GiftSectionFilter regroups the new
            // list. The query text has no effect, because matches accepts every item.
            override fun onDataLoaded(status: Int, data: List<AbstractDataModel>) {
                adapter.searchFilter().filter("string")
            }
        }
        giftPager.setDataObserver(dataObserver)
    }


    /**
     * Records the click with its source, stores closeCallback for dismiss, starts loading url with
     * the cache enabled, and replaces any earlier item-click handler with one bound to this call's
     * callbacks.
     */
    fun handleGiftClick(url: String, closeCallback: ActionCallback?, onGiftSent: ActionCallback?, source: String, onSelected: ((String?) -> Unit)?) {
        val params = HashMap<String, String>()
        params["src"] = source
        DorririxTracker.trackEventWithParams("GiftClick", params)
        EventLogger.logEvent("GiftClick", params)
        this.closeCallback = closeCallback
        giftPager.setLoadFromCacheEnabled(true)
       // Headers are set only in live mode and have to be set before load so they apply to this
       // request.
       if(liveMode) giftPager.setHeaders(AuthTokenManager.getAuthHeaders())
        giftPager.load(null, url, null, null)
        // eid is read from the field when the tap happens, not when this handler is installed, so
        // setEid may be called after handleGiftClick.
        adapter.setActionHandler("onItemClick", object : ActionCallback() {
            override fun onActionWithData(vararg data: Any) {
                super.onActionWithData(*data)
                val sendParams = HashMap<String, String>()
                DorririxTracker.trackEventWithParams("giftSend", sendParams)
                EventLogger.logEvent("giftSend", sendParams)
                // data[0] may be null. onSelected then receives null, and sendGift returns without
                // sending.
                val giftEntity = data[0] as LinkClickListener?
                onSelected?.invoke(giftEntity?.key())
                // sendGift runs only when an activity can be resolved from this view's context;
                // otherwise the tap has no effect beyond tracking.
                val currentActivity = ActivityResolver.findActivity(context)
                currentActivity?.let { sendGift(it, data[0] as LinkClickListener?, eid, closeCallback, onGiftSent) }

            }
        })
    }

    fun showGiftPreview(giftEntity: LinkClickListener) {
        // This is a synchronous load, so it is only reached from the background path in
        // loadGiftAnimation. On failure, bitmap is null and the animation plays with its own image
        // assets.
        val loaded = loadBitmapSync(giftEntity.imageUrl(), null, 0, 0, -1, false, ImageDiskCache.DATA)
        val bitmap = loaded?.let { Bitmap.createScaledBitmap(it, 150, 150, true) }
        MainThreadRunner.runOnMainThread {
            this@GiftPagerLayout.playGiftAnimation(bitmap, this@GiftPagerLayout)
        }
    }

    fun dismiss() {
        hide()
        closeCallback?.onAction()
    }


    /**
     * Returns false after dismissing a visible layout and true when it was not VISIBLE. INVISIBLE
     * and GONE both count as not visible here.
     */
    fun dismissIfVisible(): Boolean {
        if (this.visibility == VISIBLE) {
            dismiss()
            return false
        }
        return true
    }

    /**
     * A blank image URL is only reported and does not stop playback; the preview path then loads
     * from that blank URL.
     */
    fun playGift(giftEntity: LinkClickListener) {
        if (giftEntity.imageUrl().isBlank()) {
            crashReportingManager.logException(IllegalStateException("Image url not present in gift vgid = ${giftEntity.vgid()} and name = ${giftEntity.name()}"))
        }
        MainThreadRunner.runInBackground {
            loadGiftAnimation(this, giftEntity)
        }
    }

    /**
     * Clears the story id and live config and hides the view, but closeCallback is not fired,
     * unlike dismiss.
     */
    fun reset() {
        eid = null
        liveModeConfig = null
        hide()
    }

    fun setAnimationListener(listener: Animator.AnimatorListener) {
        this.animationView.i(listener)
    }
    fun setEid(eid: String?) {
        this.eid = eid
    }

    // Groups the loaded gifts into rows of 8 for the horizontal pager
    private class GiftSectionFilter : FilterAdapter.ItemFilter<AbstractDataModel> {
        override fun processFilteredList(filteredList: List<AbstractDataModel>?): List<AbstractDataModel> {
            // Worked example: 20 gifts chunk into groups of 8, 8 and 4, which become three
            // ListDataModel rows.
            val list = filteredList?.chunked(8)
            val list1: List<AbstractDataModel>? = list?.map {
                ListDataModel(167, it)
            }
            // A null input makes list1 null, so the !! throws instead of returning an empty list.
            return list1!!.toMutableList()
        }

        override fun matches(model: AbstractDataModel, input: CharSequence?): Boolean {
            return true
        }
    }

    fun setLiveModeConfig(liveModeConfig: LiveGiftConfigModel){
        this.liveModeConfig = liveModeConfig
        liveMode = true
        // Live mode makes the list and header transparent and sets white, centred coin text; the
        // tag "live" is set on giftPager for code that checks it.
        giftPager.setBackground(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
        headerView.setBackground(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
        checkCoinView.setTextColor(Color.WHITE)
        checkCoinView.setGravity(Gravity.CENTER)
        giftPager.setTag("live")
    }

    fun sendGift(context: Context, link:LinkClickListener?, eid:String?,closeCallback:ActionCallback?, onGiftSent:ActionCallback?){
        // Both a gift and a story id are required. With either one missing, nothing is sent and no
        // callback is fired.
        link  ?: return
        eid ?: return
        val story = StoryItem.fromId(eid)
        // A story owned by the signed-in user goes to the self-gift path instead of the balance
        // check and send.
        if(story?.owner() != null && UserSession.isCurrentUser(story.ownerId())){
            LiveGiftCoinManager.showSelfGiftBlocked(context, link, closeCallback)
        }else{
            LiveGiftCoinManager.checkBalanceAndSendGiftByEid(context,link, eid, closeCallback, onGiftSent)
        }
    }

    private fun playGiftAnimation(bitmap: Bitmap?, layout: GiftPagerLayout) {
        bitmap?.let {
            // The scaled gift bitmap is pushed into the "image_0" asset of whatever composition
            // the view holds before the default one is set below.
            layout.animationView.updateBitmap("image_0", it)
        }
        val assetDelegate = object : ImageAssetDelegate {
            override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {

                bitmap?.let {
                    // The gift bitmap replaces only the default_0.webp asset; every other asset is
                    // decoded from assets/images.
                    if ("default_0.webp" == asset?.b()) {
                        return it
                    }
                }

                var inputStream: InputStream? = null
                // This local shadows the captured bitmap. If opening the asset throws, it still
                // holds the gift bitmap and that is returned; if decoding yields null, null is
                // returned.
                var bitmap: Bitmap? = bitmap


                try {
                    // A null asset name makes the File constructor throw, which the catch below
                    // reports.
                    inputStream = layout.context.assets.open(File("images/",asset?.b()).toString())
                    bitmap = BitmapFactory.decodeStream(inputStream)

                } catch (e: Exception) {
                    layout.crashReportingManager.logException(e)

                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                    }

                }
                return bitmap
            }

        }
        // This folder has to be set together with the delegate, because the composition's image
        // assets are resolved through it.
        layout.animationView.setImageAssetsFolder("images")
        layout.animationView.setImageAssetDelegate(assetDelegate)
        layout.animationView.visibility = View.VISIBLE
        // The preview always plays the bundled default_animation; the gift image is the only
        // per-gift part, supplied through the delegate.
        layout.animationView.setAnimation(R.raw.default_animation)
        layout.animationView.w()
    }

    /**
     * Runs on a background thread started by playGift. A missing record, an empty path, a missing
     * file or an unusable parse result each fall back to showGiftPreview.
     */
    private fun loadGiftAnimation(layout: GiftPagerLayout, giftEntity: LinkClickListener) {
        val applicationContext = layout.context.applicationContext as Application
        val giftManager = FilterChipView(applicationContext)
        val videoGiftEntity = giftManager.getDownloadedGift(giftEntity.id())

        if (videoGiftEntity == null) {
            layout.showGiftPreview(giftEntity)
        } else {
            val filePath = videoGiftEntity.filePath()

            if (TextUtils.isEmpty(filePath)) {
                layout.showGiftPreview(giftEntity)
            } else {
                val videoFile = File(filePath)
                if (!videoFile.exists()) {
                    layout.showGiftPreview(giftEntity)
                } else {
                    var zipInputStream: ZipInputStream? = null
                    var composition: LottieResult<LottieComposition>? = null

                    try {
                        zipInputStream = ZipInputStream(FileInputStream(File(filePath)))
                        // The zip is parsed synchronously on this thread, so the main thread only
                        // receives a finished result.
                        composition = LottieCompositionFactory.fromZipStreamSync(zipInputStream, null)
                    } catch (e: FileNotFoundException) {
                        // Only FileNotFoundException is caught here; composition then stays null
                        // and the preview path runs.
                        e.printStackTrace()
                    } finally {
                        try {
                            zipInputStream?.close()
                        } catch (e: IOException) {
                        }
                    }
                    // Only a result that passes both checks is posted to applyComposition;
                    // everything else shows the preview.
                    if (composition == null) {
                        layout.showGiftPreview(giftEntity)
                    } else if (composition.b() == null) {
                        layout.showGiftPreview(giftEntity)
                    } else {
                        MainThreadRunner.runOnMainThread {
                            applyComposition(layout, composition)
                        }

                    }
                }

            }
        }
    }

    private fun applyComposition(layout: GiftPagerLayout, composition: LottieResult<LottieComposition>) {
        layout.animationView.visibility = View.VISIBLE
        // The !! depends on the check in loadGiftAnimation that ran before this call was posted to
        // the main thread.
        layout.animationView.setComposition(composition.b()!!)
        layout.animationView.w()
    }

}
