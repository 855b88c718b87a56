/*
 * Shows a bottom sheet of share targets for a live stream and builds the image and link that a
 * target sends. onCreate copies the fragment arguments into fields, and onViewCreated binds the
 * views, loads the user profile and share content, styles the sheet and sends debounced clicks to
 * handleClick. A share tap shows a spinner on the tapped view and logs an analytics event.
 * checkAndSaveBitmapToFile then draws a 500 by 500 card off the main thread, saves it as a JPEG
 * and goes back to the main thread to pass the file and a stream deeplink to a share delegate. The
 * copy target puts the link text on the clipboard instead, and spinners are hidden again through
 * setProgressVisibility, which chooses the view by its id.
 */
package com.dorririx.platform.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.analytics4.AnalyticsTracker
import app.share.model.GenericShareModel
import app.sticker.FontSticker
import remoteconfig.RemoteConfigHolder
import com.bumptech.glide.request.RequestOptions
import activity.ActivityResolver

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.setDebounceClickListener
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.common.user.FeatureStatus
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.extentions.setVisibleIf
import com.dorririx.core.imageLoading.getBitmapSyncWithDefaults
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.ui.IconButton
import com.dorririx.homeImpl.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libBaseUi.EngagementScope
import com.dorririx.libWebApi.ExternalParams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sharing.ShareInfo

/**
 * Share sheet built on EngagementScope. Argument fields are filled in onCreate, view fields in
 * onViewCreated, and the card bitmap fields when a share runs.
 */
class GenericShareFragment: EngagementScope() {
    /**
     * The dependencies are resolved lazily on first use. The !! calls throw if the component
     * holders have not been set up by then.
     */
    private val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    private val loginUserConfig by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }
    private val shareIntentProvider by lazy { HomeComponentHolder.componentFactory!!.invoke().shareProvider }
    private val profileNavigation by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().intentHandlerConfig }
    /**
     * The lateinit views are assigned only in onViewCreated, so any click or progress handling
     * before that point throws UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var bottomView: View
    private lateinit var bgView: View
    private lateinit var whatsAppView: IconButton
    private lateinit var instaView: IconButton
    private lateinit var copyView: IconButton
    private lateinit var whatsAppLayout: View
    private lateinit var instaLayout: View
    private lateinit var whatsappBtn: TextView
    private lateinit var whatsappBtnProgress: ProgressBar
    /**
     * Comes from the logged-in profile in onViewCreated. When it is null, checkAndSaveBitmapToFile
     * does nothing, and its label names the saved JPEG.
     */
    private var userData: FeatureStatus? = null
    /**
     * Written by drawShareCard on a background dispatcher and read afterwards in the same
     * coroutine. It keeps its old value if drawing returns early.
     */
    private var shareBitmap: Bitmap? = null
    private var referralCode: String? = null
    private var savedImagePath: String? = null
    private var shareContent:GenericShareModel?=null
    /**
     * Decides whether the link text is wrapped in the live stream format (see getShareTextFormat)
     * and is passed to ShareDataFactory.
     */
    private var shareType:Int? = null
    private var uid:String? = null
    private var uname:String? = null
    private var imageUrl:String? = null
    private var badgeUrl:String? = null
    /**
     * Switches the sheet between two colour schemes and between the whatsapp_button and the
     * whatsApp_layout share entry.
     */
    private var shareUiV1:Boolean = false
    private var streamId:String? = null
    /**
     * Sent to shareAnalytics.dispatch for the non-whatsApp share path.
     */
    private var sharedEntity: SharedEntity = SharedEntity.LIVE_STREAM
    /**
     * Extra analytics entries from the "analyticsParams" argument. They are merged into every
     * event that trackEvent logs.
     */
    private var analyticsMap:Map<String,String>?=null

    companion object {
        /** The sheet for [shareInfo] (under the keys onCreate reads) with the given share type. */
        fun newInstance(shareInfo: ShareInfo, shareType: Int) = GenericShareFragment().apply {
            arguments = Bundle().apply {
                putString("uid", shareInfo.uid)
                putString("uname", shareInfo.uname)
                putString("image_url", shareInfo.imageUrl)
                putString("streamId", shareInfo.streamId)
                putInt("share_type", shareType)
            }
        }
    }
    /**
     * Lets the base class find the sheet container in the inflated layout.
     */
    override fun getBottomSheetId(): Int {
       return  R.id.bottomsheet
    }

    /**
     * Closes the sheet through the activity's back handling, but only while a fragment transaction
     * may still be committed, so nothing is triggered after state has been saved.
     */
    override fun closeFragment() {
        if (canCommitTransaction()) {
            activity?.onBackPressed()
        }
    }

    /**
     * Builds the copied text on the main thread. For share type 102 the live stream format gets
     * the plain deeplink. For type 101 the copied text is the deeplink with s_ext=true appended
     * and no extra text. Success shows a toast and closes the sheet, while failure only hides the
     * copy spinner.
     */
    private fun copyToClipboard() {
        lifecycleScope.launch {
            val deeplinkUrl = buildDeeplinkUrl()
            // Only used when no format string applies. The formatted text is built from the
            // deeplink without this parameter.
            val baseInviteUrl = FileUtils3.appendQueryParam(deeplinkUrl, "s_ext=true")
            val formatString = getShareTextFormat()
            val completeText = if (formatString == null) {
              baseInviteUrl
            } else {
                String.format(formatString, deeplinkUrl)
            }
            if(ClipboardUtils.copyToClipboard(FragmentUtils.getAppContext(),completeText)){
                ToastUtils.showShortMessageRes(com.dorririx.common.R.string.copied_to_clipboard)
                closeFragment()
            }else {
                setProgressVisibility(copyView, View.GONE)
            }

        }
    }

    /**
     * Moves the synchronous image loads and drawing in drawShareCard onto Dispatchers.Default, and
     * suspends until the card is finished.
     */
    private suspend fun createBitmap() {
        withContext(Dispatchers.Default) {
            drawShareCard()
        }
    }

    // Share types 102 and 103 use the live stream text as format for the link
    private fun getShareTextFormat(): String? {
        return if(shareType == 102 || shareType == 103){
            getLiveStreamText()
        }else {
           null
        }

    }



    /**
     * The color argument is a colour resource id, resolved through resourceProvider. The oval
     * shape fits the round icon buttons.
     */
    private fun createSolidBackground(color:Int):GradientDrawable{
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(resourceProvider.getColor(color))
        }
    }
    /**
     * Ten resource colours spread from top-left to bottom-right across an oval.
     * setProgressVisibility rebuilds this same background when the spinner hides.
     */
    private fun createInstagramGradient(context: Context) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        orientation = GradientDrawable.Orientation.TL_BR
        colors = intArrayOf(
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_1),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_2),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_3),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_4),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_5),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_6),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_7),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_8),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_9),
            resourceProvider.getColor(com.dorririx.common.R.color.instagram_10)
        )
    }
    /**
     * The deeplink depends only on streamId, so it is the same for every share target.
     */
    private fun buildDeeplinkUrl():String{
       return LiveDeeplinkUtil.buildStreamDeeplink(streamId)
    }

    /**
     * JvmName gives these accessors a different JVM name, while Kotlin code still calls them as
     * getProfileNavigation, getResourceProvider and getShareIntentProvider.
     */
    @JvmName("profileNavigationConfig")
    fun getProfileNavigation() = profileNavigation
    @JvmName("resourceProviderInstance")
    fun getResourceProvider() = resourceProvider

    @JvmName("shareProviderInstance")
    private fun getShareIntentProvider() = shareIntentProvider


    /**
     * Draws a fixed 500x500 ARGB card with these layers: background, share message, round profile
     * image with two rings, user name, share link and an optional badge. It stores the result in
     * shareBitmap. The function returns early and leaves shareBitmap unchanged if the background
     * or profile image cannot be loaded.
     */
    private fun drawShareCard(){
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
        val width = 500
        val height = 500
        val bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888 )
        val canvas = Canvas(bitmap)
        // Uses the remote-config background URL, with a built-in fallback when that value is
        // empty.
        val url = RemoteConfigHolder.getInstance().inviteAndEarnBgUrl.ifEmpty {
            "https://images.example/normal/background1618391370830.png"
        }
        val backgroundBitmap = getBitmapSyncWithDefaults(url)?:return
        val backgroundWidth = backgroundBitmap.width
        val backgroundHeight = backgroundBitmap.height
        canvas.save()
        val matrix = Matrix()
        // Fits the background into a 500 by 1500 box that is centred on the card. For example, a
        // 1000x2000 image scales by min(0.5, 0.75) = 0.5 to 500x1000 and is placed at y -250..750,
        // so the card shows its middle band.
        matrix.setRectToRect(
            RectF(Rect(0, 0, backgroundWidth, backgroundHeight)),

            RectF(Rect(0, -500, 500, 1000)),
            Matrix.ScaleToFit.CENTER
        )
        canvas.drawBitmap(backgroundBitmap, matrix, paint)
        canvas.restore()

        val textPaint = TextPaint()
        textPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        textPaint.textSize = DisplayUtils.spToPxWithContext(FragmentUtils.getAppContext(), 24).toFloat()
        textPaint.typeface = FontSticker("savoye_let_plain.ttf","fonts/savoye_let_plain.ttf").getTypeface()
        textPaint.strokeWidth = DisplayUtils.dpToPxCeil(0.5f).toFloat()
        textPaint.style = Paint.Style.FILL_AND_STROKE
        // The title starts 0.06 * 500 = 30px from the top.
        val title = 0.06 * height
        // The text wraps at 95% of the card width, which is 475px. A null shareMessage gives a
        // layout with no visible text.
        val staticLayout = StaticLayout(shareContent?.shareMessage, textPaint, (canvas.width*0.95f).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false)
        canvas.save()
        // Centres the 475px layout horizontally. Integer division gives (500 - 475) / 2 = 12px.
        canvas.translate(((width - staticLayout.width)/2).toFloat(), title.toFloat())
        staticLayout.draw(canvas)
        canvas.restore()
        // Falls back to the bundled dummy image when the profile URL is null or blank. The image
        // is requested at 500x500.
        val profileBuilder = getBitmapSyncWithDefaults(shareContent?.imageUrl.takeIf { it.isNullOrBlank().not() }?: com.dorririx.composableRepository.R.drawable.user_dummy_image,
            RequestOptions(), width = 500, height = 500)?: return

        canvas.save()
        val profileMatrix = Matrix()
        // The profile image is 250px square, and its centre sits at (250, 230).
        val imageSizePx = (height * 0.5f)
        val location = (height * 0.46f)
        val dst = RectF(0f,0f,imageSizePx,imageSizePx)
        val center = (width.toFloat() / 2)
        val halfWidth = (imageSizePx/2)
        // The origin moves to the image centre so that the rings below can be drawn at (0, 0). The
        // outer save is balanced by the restore after the white ring.
        canvas.translate(center,location)
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        shadowPaint.strokeWidth = 8.0f * 2
        val greyColor = resourceProvider.getColor(com.dorririx.common.R.color.drawer_text_grey)
        shadowPaint.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER)
        shadowPaint.style = Paint.Style.STROKE
        shadowPaint.color = greyColor
        canvas.save()
        // Shifts by half the image size so that dst (0..250) is drawn centred on the origin. On
        // the card this covers x 125..375 and y 105..355.
        canvas.translate(-(imageSizePx/2),-(imageSizePx/2))
        // CENTER keeps the aspect ratio, so a non-square source is letterboxed inside the 250px
        // box and not cropped.
        profileMatrix.setRectToRect(RectF(Rect(0,0,profileBuilder.width,profileBuilder.height)), dst,Matrix.ScaleToFit.CENTER)
        canvas.drawBitmap(profileBuilder,  profileMatrix, paint)

        canvas.restore()
        // Blurred grey ring and white ring around the profile image
        canvas.drawCircle(0f, 0f, halfWidth - 6, shadowPaint)

        val profileStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Both rings use a 16px stroke. The grey blurred ring has radius 119 and the white ring
        // has radius 120, so they overlap the image edge at radius 125.
        profileStrokePaint.strokeWidth =  8.0f * 2
        profileStrokePaint.color = Color.WHITE
        profileStrokePaint.style = Paint.Style.STROKE

        canvas.drawCircle(0f, 0f, halfWidth-(2.5f* 2), profileStrokePaint)

        canvas.restore()
        val userNamePaint = TextPaint()
        userNamePaint.color = Color.WHITE
        userNamePaint.isAntiAlias = true
        userNamePaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        userNamePaint.textSize = DisplayUtils.spToPxWithContext(FragmentUtils.getAppContext(), 12).toFloat()
        // The user name starts at 0.78 * 500 = 390px.
        val nameTitle = (height*0.78).toFloat()
        val usernameStaticLayout = StaticLayout(shareContent?.userName, userNamePaint, (canvas.width*0.95f).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false)



        canvas.save()
        canvas.translate(((width - usernameStaticLayout.width)/2).toFloat(), (nameTitle))
        usernameStaticLayout.draw(canvas)
        canvas.restore()
        val roposeTextPaint = TextPaint()
        roposeTextPaint.color = Color.WHITE
        roposeTextPaint.isAntiAlias = true
        roposeTextPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        roposeTextPaint.textSize = DisplayUtils.spToPxWithContext(FragmentUtils.getAppContext(), 6).toFloat()
        // The link line is placed below the name by the name layout's actual height plus 2dp, so a
        // name that wraps pushes the link down.
        val profileLinkDown = usernameStaticLayout.getHeight() + DisplayUtils.dpToPxWithContext(2,FragmentUtils.getAppContext())

        val defaultTextLayout = StaticLayout(shareContent?.shareLink, roposeTextPaint, (canvas.width*0.95f).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false)

        val offSet = nameTitle + profileLinkDown
        canvas.save()
        canvas.translate(((width - defaultTextLayout.width)/2).toFloat(), offSet.toFloat())
        defaultTextLayout.draw(canvas)
        canvas.restore()
        // The badge is optional. If the load returns null it is skipped and the card is still
        // stored.
        val badgeSize = 66
        val badgeImageBuilder = getBitmapSyncWithDefaults(shareContent?.badgeUrl, width = badgeSize, height=badgeSize)
        if (badgeImageBuilder != null ){
            canvas.save()
            // With badgeSize / 2 = 33 as an integer, the badge's top-left is at x = 250 - 33 +
            // 62.5 = 279.5 and y = 230 - 33 + 100 = 297, which puts it over the lower right of the
            // profile image.
            canvas.drawBitmap(badgeImageBuilder,  (center-(badgeSize/2)+(imageSizePx/4)), (location-(badgeSize/2)+(imageSizePx/2.5f)), paint)
            canvas.restore()
        }

        // This is assigned only after every layer has been drawn, so a reader after createBitmap
        // sees a complete card.
        shareBitmap = bitmap
    }

    /**
     * Picks the target by view id. The round icons drop their background while the spinner shows
     * and get it rebuilt when it hides. An id that none of the cases match does nothing.
     */
    private fun setProgressVisibility(view: View,progressBarVisibility:Int) {
        when(view.id){
            R.id.whatsApp_view -> {
                whatsAppView.apply {
                    background = if(progressBarVisibility == View.VISIBLE) null else createSolidBackground(com.dorririx.common.R.color.whats_icon_color)
                    setProgressVisibility(progressBarVisibility)
                }
            }
            R.id.whatsapp_button ->{
                whatsappBtnProgress.visibility = progressBarVisibility
                // The button stays unclickable while its spinner shows, so repeated taps cannot
                // start a second share.
                whatsappBtn.isClickable = !(progressBarVisibility == View.VISIBLE)
            }
            R.id.insta_view ->{
                instaView.apply {
                    background = if(progressBarVisibility == View.VISIBLE) null else createInstagramGradient(view.context)
                    setProgressVisibility(progressBarVisibility)
                }
            }
            R.id.copy_layout ->{
                copyView.apply {
                    setProgressVisibility(progressBarVisibility)
                }
            }
        }
    }

    /**
     * Each share target first shows its spinner, then logs the action and then starts the work.
     * The spinner is hidden later by the share or copy callbacks.
     */
    private fun handleClick(view:View?){
        when(view?.id){
            R.id.whatsapp_button -> {
                setProgressVisibility(whatsappBtn,View.VISIBLE)
                trackEvent("whatsapp_btn_clicked")
                shareVia(true,false,whatsappBtn)
            }
            R.id.bg_view -> closeFragment()
            R.id.whatsApp_view ->{
                setProgressVisibility(whatsAppView,View.VISIBLE)
                trackEvent("whatsapp_clicked")
                shareVia(true,false,whatsAppView)
            }
            R.id.insta_view ->{
                setProgressVisibility(instaView,View.VISIBLE)
                trackEvent("insta_clicked")
                shareVia(false,true,instaView)
            }
            R.id.copy_layout -> {
                setProgressVisibility(copyView,View.VISIBLE)
                trackEvent("copy_to_clipboard")
                copyToClipboard()
            }
        }
    }

    /**
     * Both branches of the deep link flag call checkAndSaveBitmapToFile. The flag is checked again
     * inside that method when the intent is built.
     */
    private fun shareVia(shareWhatsApp: Boolean, isInstaShare:Boolean, clickedView:View) {
        if(getProfileNavigation().isDeepLinkEnabled){
            checkAndSaveBitmapToFile(shareWhatsApp, clickedView)
        }else{
            checkAndSaveBitmapToFile(shareWhatsApp, clickedView)
        }
    }

    /**
     * Logs on the main thread under the "live_stream_share" event.
     */
    private fun trackEvent(action:String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val finalMap = ArrayMap<String, String>()
            finalMap["action"] = action
            val analyticsMap = analyticsMap
            if (analyticsMap != null) {
                // This is added after "action", so an analyticsMap entry with the key "action"
                // replaces the tapped action.
                finalMap.putAll(analyticsMap)
            }
            AnalyticsTracker.logMapEvent("live_stream_share", finalMap)
        }
    }
    /**
     * Runs on Dispatchers.IO: it draws the card, saves it and then goes back to lifecycleScope's
     * main dispatcher for any view or share call. If the save fails or anything else throws, the
     * spinner is hidden and an error toast is shown.
     */
    fun checkAndSaveBitmapToFile(shareWhatsApp: Boolean,clickedView: View) {
        if (userData == null) return
        lifecycleScope.launch(Dispatchers.IO) {
            createBitmap()
            val baseRoposeFolder = FileUtils3.getStorageDir(0)
            val pathNameForScreenshot = userData?.label
            // The file name comes from the profile label. A label "abc" gives "<storage
            // dir>/abc.jpeg", so later shares by the same user overwrite one file.
            savedImagePath = "$baseRoposeFolder/$pathNameForScreenshot.jpeg"
            try {
                val shareBitmap = shareBitmap
                // check throws IllegalStateException when saveBitmap reports failure, which sends
                // control to the catch block below.
                check(FileUtils3.saveBitmap(shareBitmap, savedImagePath))
                // Stops when the fragment is no longer attached, because the share calls below
                // need an activity.
                if (context == null) return@launch
                if (shareWhatsApp){
                    lifecycleScope.launch {
                        val url = buildDeeplinkUrl()
                        setProgressVisibility(clickedView,View.GONE)
                        if(userData != null){
                            // The live stream format string receives the deeplink as its argument.
                            val text = String.format(getLiveStreamText(),url)
                            // With deep links enabled, the share intent is built here and passed
                            // to the intent handler. Otherwise the delegate shares the file
                            // itself.
                            if(getProfileNavigation().isDeepLinkEnabled) {
                                val intent = getShareIntentProvider().shareDelegate?.createShareIntent(savedImagePath, text, requireActivity(), -1)
                                intent?.let {
                                    getProfileNavigation().intentHandler?.invoke(it)
                                }
                            }else {
                                getShareIntentProvider().shareDelegate?.shareFile(savedImagePath, text, requireActivity())
                            }
                        }
                    }
                }else {
                    // Every share with shareWhatsApp false comes here. The file is dispatched only
                    // if the context resolves to an Activity.
                    lifecycleScope.launch {
                        val activity = context?.let { ActivityResolver.findActivity(it) }
                        if (activity is Activity) {
                            val url = buildDeeplinkUrl()
                            setProgressVisibility(clickedView,View.GONE)
                            // Passes the saved image path, LIVE_STREAM entity, referral code and
                            // deeplink to the share analytics dispatcher.
                            getShareIntentProvider().shareAnalytics?.dispatch(savedImagePath, context?.let { ActivityResolver.findActivity(it) } as Activity, sharedEntity, null, referralCode,url)
                        }
                    }
                }

            } catch (e: Exception) {
                // This is relaunched on the main dispatcher because the catch block runs on the IO
                // thread, where views must not be touched.
                lifecycleScope.launch {
                    setProgressVisibility(clickedView, View.GONE)
                    ToastUtils.showShortMessageRes(com.dorririx.common.R.string.something_went_wrong)
                }
            }
        }
    }
    fun getLiveStreamText() = getResourceProvider().getString(com.dorririx.common.R.string.live_stream_text_new)
    @JvmName("loginUserSession")
    fun getLoginUserConfig() = loginUserConfig
    /**
     * Reads only the arguments, since views are not available yet. Keys that are missing give null
     * or false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        referralCode = arguments?.getString("referralCode")
        // Bundle.getInt returns 0 for a missing key, so 101 is used only when there are no
        // arguments at all.
        shareType = arguments?.getInt("share_type") ?: 101
        uid = arguments?.getString("uid")
        uname = arguments?.getString("uname")
        imageUrl = arguments?.getString("image_url")
        badgeUrl = arguments?.getString("badge_url")
        // orFalse turns a null result, when there are no arguments, into false.
        shareUiV1 = arguments?.getBoolean("share_ui_v1").orFalse()
        streamId = arguments?.getString("streamId")
        // Keeps only the map from the parcelled ExternalParams. It stays null when the key is
        // absent.
        analyticsMap = arguments?.getParcelable<ExternalParams>("analyticsParams")?.map

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.invite_earn_share_options,container,false)
    }

    /**
     * Binds the views, loads the profile and share content, and styles the sheet for shareUiV1. It
     * then wires clicks and shows only the targets that are available.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the layout lacks an id, so the layout must define all of
        // these.
        titleView = view.requireViewById(R.id.csuv_title_text)
        bottomView = view.requireViewById(R.id.bottom_view)
        bgView = view.requireViewById(R.id.bg_view)
        whatsAppView = view.requireViewById(R.id.whatsApp_view)
        whatsAppLayout = view.requireViewById(R.id.whatsApp_layout)
        instaView = view.requireViewById(R.id.insta_view)
        instaLayout = view.requireViewById(R.id.insta_layout)
        copyView = view.requireViewById(R.id.copy_layout)
        whatsappBtn = view.requireViewById(R.id.whatsapp_button)
        whatsappBtnProgress = view.requireViewById(R.id.whatsapp_progress_bar)
        whatsappBtnProgress.setIndeterminateTint(com.dorririx.common.R.color.white)
        userData = getLoginUserConfig().getProfile()
        // The share content is built from the values in the arguments and the share type, and
        // drawShareCard draws it later.
        shareContent = ShareDataFactory.createShareData(shareType,uname,imageUrl,badgeUrl)
        val libraryId = DisplayUtils.dpToPxCeil(16f)
        val backgroundDrawable = GradientDrawable().apply {
            if (shareUiV1) {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.live_bg_o_97))
            } else {
                setColor(Color.parseColor("#f5f5f5"))
            }
        }
        val titleTextBgDrawable = GradientDrawable().apply {
            if (shareUiV1) {
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.live_bg_o_97))
            } else {
                setColor(Color.parseColor("#FFFFFF"))
            }
        }
        if (shareUiV1) {
            titleView.setTextColor(Color.WHITE)
            titleView.gravity = Gravity.CENTER
            bgView.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_40))
        } else {
            titleView.setTextColor(Color.parseColor("#131728"))
            titleView.gravity = Gravity.START
            bgView.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_70))
        }
        // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // This rounds the top corners by 16dp and keeps the bottom corners square.
        backgroundDrawable.cornerRadii = floatArrayOf(libraryId.toFloat(), libraryId.toFloat(),
            libraryId.toFloat(), libraryId.toFloat(),
            0f, 0f, 0f, 0f)
        bottomView.background = backgroundDrawable
        titleTextBgDrawable.cornerRadii =
            floatArrayOf(libraryId.toFloat(), libraryId.toFloat(),
            libraryId.toFloat(), libraryId.toFloat(),
            0f, 0f, 0f, 0f)
        titleView.background = titleTextBgDrawable
        whatsAppView.background = createSolidBackground(com.dorririx.common.R.color.whats_icon_color)
        instaView.background = createInstagramGradient(view.context)
        // A 500 ms debounce drops quick repeated taps on each of the five targets before
        // handleClick sees them.
        arrayOf(bgView,whatsAppView,instaView,copyView,whatsappBtn).forEach {
            it.setDebounceClickListener(500){view->
                handleClick(view)
            }
        }
        // The whatsapp_button and whatsApp_layout conditions differ only in shareUiV1, so at most
        // one of them is visible, and only when that package is installed.
        whatsappBtn.setVisibleIf(IntentPackageUtils.isPackageInstalled(activity, "com.whatsapp") && shareUiV1)
        whatsAppLayout.setVisibleIf(IntentPackageUtils.isPackageInstalled(activity, "com.whatsapp") && !shareUiV1 )
        // The insta and copy targets are both hidden when install referrer is enabled.
        instaLayout.setVisibleIf(IntentPackageUtils.isPackageInstalled(activity, "com.instagram.android") && !getProfileNavigation().isInstallReferrerEnabled)
        copyView.setVisibleIf(!getProfileNavigation().isInstallReferrerEnabled)

    }
}
