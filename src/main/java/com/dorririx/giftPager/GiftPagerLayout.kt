/*
 * Shows an overlay with a horizontal, row-grouped list of active gifts, an optional buy-coins
 * button, and a Lottie view for gift animations. The constructor inflates the layout and wires the
 * recycler, the adapter's page grouping and an animator listener that switches between list and
 * animation. showGifts loads the gift list and sends the tapped gift through GiftSender, using the
 * eid set beforehand by setEid. loadGiftComposition plays a cached zipped composition on a
 * background thread. If none can be used, it falls back to showGiftAnimation, which plays the
 * bundled default animation with the gift's image swapped in. A finished animation hides the whole
 * overlay.
 */
package com.dorririx.giftPager

import com.dorririx.common.utils.AppContextHolder
import android.animation.Animator
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.v
import app.common.analytics.EventTracker
import app.common.config.gifts.GiftSettings
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieResult
import com.dorririx.ads.R
import com.dorririx.core.adapters.LocalRecyclerViewAdapter
import com.dorririx.core.analytics.logging.AnalyticsLogger
import com.dorririx.core.imageLoading.ImageDiskCache
import com.dorririx.core.imageLoading.loadBitmap
import com.dorririx.core.kotlinExtensions.colorOf
import com.dorririx.common.extentions.hide
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.models.AbstractDataModel
import com.dorririx.core.models.GiftRowModel
import com.dorririx.core.util.Callback
import com.dorririx.common.utils.MainThreadRunner as ThreadUtils
import com.dorririx.core.views.RemoteRecyclerView
import com.dorririx.model.GiftEntity
import com.dorririx.storyNavigation.gifting.GiftSender
import com.dorririx.util.LinkHandler
import com.dorririx.viewHolders.SpacingItemDecoration
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream

class GiftPagerLayout : FrameLayout {

    /**
     * Stored by showGifts and called by dismiss; while it is null, dismiss only hides the view.
     */
    private var dismissListener: Callback? = null

    //region instance variables
    private lateinit var animationView: LottieAnimationView
    private lateinit var giftsList: RemoteRecyclerView
    private lateinit var giftRecyclerView: RecyclerView
    private lateinit var adapter: LocalRecyclerViewAdapter<AbstractDataModel>
    /**
     * Groups loaded gifts into rows of eight for display.
     */
    private val adapterDataListener = PageDataListener()
    private var backgroundView: View? = null
    /**
     * Passed to GiftSender on every gift tap; set by setEid, cleared by reset, and null if neither
     * setEid nor showGifts has assigned it.
     */
    private var eid: String? = null
    private lateinit var buyText: TextView
    //endregion


    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Attaching to this FrameLayout makes the inflated children findable through this view's
        // findViewById calls below.
        LayoutInflater.from(context).inflate(com.dorririx.android.R.layout.layout_gift_pager, this,true)

        giftsList = findViewById(com.dorririx.android.R.id.gifts_list_parent)
        giftsList.autoLoad = true
        giftRecyclerView = giftsList.recyclerView

        buyText = findViewById(com.dorririx.android.R.id.buy_text)

        this.backgroundView = findViewById(R.id.background_view)
        giftRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        giftRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        giftRecyclerView.addItemDecoration(SpacingItemDecoration())
        // Unchecked cast; the recycler inside RemoteRecyclerView must already carry a
        // LocalRecyclerViewAdapter, or construction throws.
        adapter = giftRecyclerView.adapter as LocalRecyclerViewAdapter<AbstractDataModel>

        bindDataObserver()
        adapter.setDataListener(adapterDataListener)

        val snapHelper = v()
        snapHelper.b(giftRecyclerView)

        animationView = findViewById(com.dorririx.android.R.id.gift_animation_view)
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // A completed animation hides the whole overlay, restores the header and list, and
            // drops the image delegate that showGiftAnimation installed, releasing the gift bitmap
            // it holds.
            override fun onAnimationEnd(animation: Animator?) {
                animationView.visibility = View.GONE
                animationView.setImageAssetDelegate(null)
                this@GiftPagerLayout.findViewById<LinearLayout>(com.dorririx.chat.R.id.header_view).visibility = View.VISIBLE
                this@GiftPagerLayout.visibility = View.GONE
                giftsList.visibility = View.VISIBLE
            }

            // Unlike a normal end, cancelling restores header and list but leaves the overlay
            // visible and the delegate in place.
            override fun onAnimationCancel(animation: Animator?) {
                animationView.visibility = View.GONE
                this@GiftPagerLayout.findViewById<LinearLayout>(com.dorririx.chat.R.id.header_view).visibility = View.VISIBLE
                giftsList.visibility = View.VISIBLE
            }

            // While the animation plays, only the animation view is shown.
            override fun onAnimationStart(animation: Animator?) {
                this@GiftPagerLayout.findViewById<LinearLayout>(com.dorririx.chat.R.id.header_view).visibility = View.GONE

                giftsList.visibility = View.GONE
                animationView.visibility = View.VISIBLE
            }
        })

        backgroundView?.setOnClickListener (object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                dismiss()
            }
        })
    }

    /**
     * Reached only through buyText's click listener, which showGifts installs only when
     * GiftSettings.isEnabled.
     */
    private fun getCoin() {
        LinkHandler.open(GiftSettings.getLink())
    }

    private fun bindDataObserver() {
        giftsList.setDataObserver(object : RemoteRecyclerView.DataObserver {
            override fun onError(url: String?, error: String?) {
            }

            override fun onDataLoaded(offset: Int, list: MutableList<out AbstractDataModel>) {
                adapter.dataModel.load("string")
            }
        })
    }

    /**
     * Logs GiftClick with src to both trackers, sets up the buy button, then loads active gifts
     * and registers the tap handler. dismissCallback is stored for dismiss and also passed to
     * GiftSender; sendCallback only goes to GiftSender.
     */
    fun showGifts(dismissCallback: Callback?, sendCallback: Callback?, src: String) {
        var params = HashMap<String, String>()
        params.put("src", src)
        EventTracker.track("GiftClick", params)
        AnalyticsLogger.logEvent("GiftClick", params)
        if (GiftSettings.isEnabled)
        {
            buyText.visibility = View.VISIBLE
            val gradientColors = intArrayOf(colorOf(AppContextHolder.context, R.color.coral), colorOf(AppContextHolder.context, R.color.bright_pink))
            val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors)
            buyText.text = GiftSettings.buyText
            // A radius far larger than the button makes both ends fully rounded, giving a pill
            // shape.
            background.cornerRadius = Integer.MAX_VALUE.toFloat()
            buyText.background = background
            buyText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getCoin()
                }
            })
        }
        else {
            buyText.visibility = View.GONE
        }
        dismissListener = dismissCallback
        // Cache loading is switched on before the load call so it applies to this request.
        giftsList.setLoadFromCacheEnabled(true)
        giftsList.load(null, "v1/gift/active", null, null)
        adapter.addCallback("onItemClick", object : Callback() {
            override fun onItemClick(vararg args: Any?) {
                super.onItemClick(*args)
                // giftSend is logged with an empty parameter map.
                var params = HashMap<String, String>()
                EventTracker.track("giftSend", params)
                AnalyticsLogger.logEvent("giftSend", params)
                // The first click argument must be a GiftEntity; anything else throws
                // ClassCastException.
                val giftEntity = args[0] as GiftEntity
                GiftSender.sendGift(giftEntity, eid, dismissCallback, sendCallback)
            }
        })
    }

    private class PageDataListener : LocalRecyclerViewAdapter.AdapterDataListener<AbstractDataModel> {
        /**
         * Accepts every model, so no gift is filtered out.
         */
        override fun filterModel(model: AbstractDataModel, constraint: CharSequence?): Boolean {
            return true
        }


        /**
         * For example, 19 gifts become three GiftRowModel rows of 8, 8 and 3. A null page list
         * throws through the !! operator.
         */
        override fun transformPages(pages: MutableList<AbstractDataModel>?): List<AbstractDataModel> {
            return pages!!.chunked(8).mapTo(ArrayList()) {
                GiftRowModel(167, it)
            }.toList()
        }
    }

    /**
     * When called from loadGiftComposition, the bitmap load and 150 by 150 scaling run on that
     * background thread, and only the view work is posted to the UI thread. If the load returns
     * null, the animation uses only the bundled asset images.
     */
    fun showGiftAnimation(model: GiftEntity) {
        val bitmap = loadBitmap(model.imageUrl, null, 0, 0, false, ImageDiskCache.DATA)
        var scaledBitmap: Bitmap? = null
        if (bitmap != null)
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                if (scaledBitmap != null) {
                    animationView.updateBitmap("image_0", scaledBitmap)
                }
                val imageAssetDelegate = object : ImageAssetDelegate {
                    override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {
                        // Only the asset named default_0.png gets the gift image; every other
                        // asset is decoded from the images folder in the app's assets.
                        if (scaledBitmap != null && "default_0.png".equals(asset?.fileName)) {
                            return scaledBitmap
                        }

                        val `is` = context.assets.open(File("images/", asset?.fileName).toString())
                        return `is`.use { BitmapFactory.decodeStream(it) }
                    }
                }
                // The asset folder and delegate are set before setAnimation so that the new
                // composition's image lookups go through the delegate.
                animationView.setImageAssetsFolder("images")
                animationView.setImageAssetDelegate(imageAssetDelegate)
                animationView.visibility = View.VISIBLE
                animationView.setAnimation(com.dorririx.android.R.raw.default_animation)
                animationView.playAnimation()
            }
        })
    }

    /**
     * Hides the overlay, then notifies whoever called showGifts.
     */
    fun dismiss() {
        this.hide()
        dismissListener?.onDismiss()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Returns false after dismissing a visible overlay, and true when the overlay was already not
     * visible.
     */
    fun onBackPressed(): Boolean {
        if (this.visibility== View.VISIBLE) {
            dismiss()
            return false
        }
        return true
    }

    /**
     * A blank image url is only logged; processing continues. On a background thread, the gift is
     * looked up in GiftCache by id. The code falls back to showGiftAnimation when there is no
     * entry, the path is empty, the file is missing, the file cannot be opened, or the parsed
     * result has no composition. Only a parsed composition from an existing file is played
     * directly.
     */
    fun loadGiftComposition(model: GiftEntity) {
        if (model.imageUrl.isBlank()) {
            ErrorLogger.log(IllegalStateException("Image url not present in gift vgid = ${model.vgid} and name = ${model.name}"))
        }
        ThreadUtils.runInBackground (object : Runnable
        {
            override fun run () {
                val giftCache = GiftCache(context.applicationContext as Application)
                val gift = giftCache.find(model.id)

                if (gift == null) {
                    showGiftAnimation(model)
                    return
                }

                val path = gift.path

                if (TextUtils.isEmpty(path)) {
                    showGiftAnimation(model)
                    return
                }

                if (File(path).exists().not()) {
                    showGiftAnimation(model)
                    return
                }

                var result: LottieResult<LottieComposition>? = null
                try {
                    val inputStream = FileInputStream(File(path))
                    result = LottieCompositionFactory.fromZipStreamSync(ZipInputStream(inputStream), null)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

                if (result == null) {
                    showGiftAnimation(model)
                    return
                } else {
                    if (result!!.value == null) {
                        showGiftAnimation(model)
                        return
                    }
                }

                // The view is changed on the UI thread; result and its value were both checked for
                // null above.
                ThreadUtils.runOnUiThread(object: Runnable {
                    override fun run (){
                        animationView.visibility = View.VISIBLE
                        animationView.composition = result!!.value!!
                        animationView.playAnimation()
                    }
                })
            }
        })
    }

    /**
     * Unlike dismiss, this clears eid and hides the overlay without calling dismissListener.
     */
    fun reset() {
        eid = null
        this.hide()
    }

    /**
     * Adds a listener rather than replacing one, so the constructor's visibility listener keeps
     * running alongside it.
     */
    fun setAnimationListener(listener: Animator.AnimatorListener) {
        animationView.addAnimatorListener(listener)
    }

    fun setEid(eid: String?) {
        this.eid = eid
    }
}
