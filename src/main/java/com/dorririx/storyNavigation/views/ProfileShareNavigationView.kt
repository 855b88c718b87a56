/*
 * Shows the logged-in user's profile share card inside a feed widget and turns taps on it into
 * share, download, copy-link and profile-picture actions. Construction inflates the layout and
 * caches the current user. bindShareCard, reached from bindWidget or from the widget lifecycle's
 * onBind, fills the visible card, shows only the share buttons whose apps are installed and may
 * fetch a short profile link. Share and download taps pass through a permission request to
 * checkAndSaveBitmapToFile, which redraws a 650-pixel square card off the main thread into
 * shareBitmap, writes it as a JPEG at shareFilePath and hands it to WhatsApp, Instagram or the
 * gallery. Every share coroutine is a child of one SupervisorJob, and those children are cancelled
 * when the view leaves the window.
 */
package com.dorririx.storyNavigation.views

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.common.analytics.AnalyticsTracker
import app.common.profile.ProfilePictureHelper
import com.dorririx.android.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.database.LocalDatabase.DatabaseHolder
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.imageLoading.getBitmapFromResource
import com.dorririx.core.imageLoading.getBitmapFromUrl
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.imageLoading.transforms.CircleTransform
import com.dorririx.core.kotlinExtensions.getUniversalContext
import com.dorririx.core.kotlinExtensions.isPackageInstalled
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.models.ProfileModel
import com.dorririx.core.permission.PermissionManager
import com.dorririx.core.permission.PermissionManager2
import com.dorririx.core.util.ActionCallback
import com.dorririx.core.util.AppContext
import com.dorririx.core.util.BasicCallBack
import com.dorririx.core.util.BitmapSaver
import com.dorririx.core.util.Callback
import com.dorririx.core.util.ClipboardHelper
import com.dorririx.core.util.DimenUtils
import com.dorririx.core.util.FileUtils
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.core.util.MediaSaver
import com.dorririx.core.util.DorririxFirebaseConfig
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.views.UserImageView
import com.dorririx.listeners.ProfileShareViewListener
import com.dorririx.model.LoginUser
import com.dorririx.platform.feed.domain.data.models.WidgetConfig
import com.dorririx.platform.feed.domain.data.models.WidgetViewLifecycle
import com.dorririx.platform.feed.presentation.callback.WidgetCallback
import com.dorririx.platform.feed.presentation.recycleview.widgetview.BaseWidgetView
import com.dorririx.platform.widget.lifecycle.WidgetLifecycle
import com.dorririx.util.DeepLinkGenerator
import com.dorririx.util.LanguageManager
import com.dorririx.util.ShareUtil
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileShareNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : BaseWidgetView(context, attrs), View.OnClickListener {

    /**
     * Set in bindShareCard from an installed-app check. onClick for the Facebook button needs both
     * this flag and a fresh package check to share the image; otherwise it shares a link.
     */
    private var facebookAvailable: Boolean = false
    private var userImageView: UserImageView
    private var closeButton: IconUnitView
    private var backgroundImageView: ImageView
    private var titleView: TextView
    private var shareContainer: View
    private var promoTextOne: TextView
    private var promoTextTwo: TextView
    /**
     * Nullable because ResourcesCompat.getFont can return null. Text views then get a null
     * typeface, and the bitmap paints keep their default typeface.
     */
    private var urbanistTypeface: Typeface?
    private var sansSerifTypeface: Typeface = Typeface.SANS_SERIF

    /**
     * These four share views can be swapped through the public setters. bindShareCard attaches
     * listeners only to the views set at bind time, so a view replaced later has no listener until
     * the next bind.
     */
    private var copyLayoutView: View? = null
    private var downloadView: View? = null
    private var instagramShareView: View? = null
    private var facebookShareView: View? = null
    private var brandingImageView: ImageView
    private var profileShareViewListener: ProfileShareViewListener? = null
    private var updateCallBack: BasicCallBack? = null
    /**
     * Path of the last JPEG written by checkAndSaveBitmapToFile. It is also passed to the Facebook
     * link share, where it is null until a save has run.
     */
    private var shareFilePath: String? = null
    private var whatsappShareView: View? = null
    /**
     * Output of drawShareBitmap. createBitmap clears it before each redraw, so a failed draw never
     * leaves an older card in place.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Filled only by a successful short-link callback in bindShareCard. When present, it is
     * appended to the WhatsApp share text in place of the full profile URL.
     */
    private var shortUrl: String? = null
    private val eventSource = "profile_share"
    /**
     * Parent of every share coroutine. onDetachedFromWindow cancels only its children, so the job
     * itself stays active and later launches still run after the view is attached again.
     */
    private val shareJob = SupervisorJob()

    /**
     * Read once in init from LoginUserConfig and never reloaded, so every bind and every drawn
     * card uses the user known at construction.
     */
    private var user: ProfileModel? = null

    /**
     * Walks the baseContext chain and returns the first Activity it finds. It returns null when
     * the chain ends in a non-wrapper context, such as an application context. The value is
     * recomputed on every read.
     */
    private val activity: Activity?
        get() {
            var context: Context? = context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * Gives the widget framework the lifecycle object declared below, so an onBind from the feed
     * reaches bindShareCard just as bindWidget does.
     */
    override fun getWidgetLifecycle(): WidgetLifecycle {
        return shareWidgetLifecycle
    }

    init {
        // Inflates with this view as the root, so the layout's children attach directly to it, and
        // findViewById on this or on view finds the same children.
        val view = FrameLayout.inflate(context, R.layout.fragment_profile_share, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (user == null) {
            user = LoginUserConfig.getInstance().getUser()
        }

        // A missing user is only logged. Construction continues, and bindShareCard and
        // checkAndSaveBitmapToFile later skip their user-dependent work.
        if (user == null) {
            val e = IllegalStateException("Found null user for share profile card in navigation")
            ErrorLogger.logException(e)
        }

        userImageView = view.findViewById(R.id.ivUserImage)

        closeButton = view.findViewById(R.id.btnClose)
        // Nullable lookups hide the edit and back controls when the inflated layout has them, and
        // do nothing when it does not.
        findViewById<FrameLayout>(com.dorririx.ads.R.id.edit)?.visibility = View.GONE

        backgroundImageView = findViewById(R.id.backgroundView)
        titleView = view.findViewById(R.id.tvProfileShareTitle)
        shareContainer = view.findViewById(R.id.sharable)
        findViewById<IconUnitView>(com.dorririx.ads.R.id.backBtn)?.visibility = View.GONE
        promoTextOne = view.findViewById(R.id.promo_text_1)
        promoTextTwo = view.findViewById(R.id.promo_text_2)
        urbanistTypeface = ResourcesCompat.getFont(context, com.dorririx.ads.R.font.urbanist)
        // A promo view is shown and restyled only when LanguageManager returns a non-null string.
        // drawShareBitmap later reads these views' text to decide whether each line goes onto the
        // image.
        val promoTextOneString = LanguageManager.getInstance().getPromoTextOne()
        val promoTextTwoString = LanguageManager.getInstance().getPromoTextTwo()
        promoTextOneString?.let {
            promoTextOne.apply {
                text = it
                visibility = View.VISIBLE
                typeface = urbanistTypeface
            }
        }
        promoTextTwoString?.let {
            promoTextTwo.apply {
                text = it
                visibility = View.VISIBLE
                typeface = urbanistTypeface
            }
        }

        brandingImageView = view.findViewById(R.id.brandingImageView)
        brandingImageView.setImageResource(R.drawable.glance_dorririx_logo)
        instagramShareView = view.findViewById(R.id.instaShare)
        facebookShareView = view.findViewById(R.id.fbShare)
        downloadView = view.findViewById(R.id.download_layout)
        copyLayoutView = view.findViewById(R.id.copy_layout)
        whatsappShareView = view.findViewById(R.id.whatsappShare)
        // Only the WhatsApp, avatar and close views get listeners here. The other share views get
        // theirs in bindShareCard.
        whatsappShareView?.setOnClickListener(this)

        userImageView.setOnClickListener(this)
        closeButton.setOnClickListener(this)
    }

    // Rebinds the share card whenever the widget lifecycle asks for it
    private val shareWidgetLifecycle = object : WidgetLifecycle {
        override fun onBind(data: WidgetViewLifecycle?) {
            bindShareCard()
        }
    }

    /**
     * Resolves the id used in shared links. For example, a user id "x@y" is looked up in the local
     * database and replaced by that record's "eid" value when one exists. An id without "@" is
     * returned unchanged, and a null user gives null.
     */
    private fun getUserEid(): String? {
        if (user != null) {
            var eid = user!!.getId()
            if (eid != null && eid.contains("@")) {

                val userFind = DatabaseHolder.getInstance().findUser(eid)
                if (userFind != null && userFind.optString("eid", null) != null) {
                    eid = userFind.optString("eid")
                }
            }
            return eid
        }
        return null
    }

    /**
     * Builds the profile URL from the resolved eid and appends the query parameter through
     * FileUtils. A toast appears only when the clipboard copy reports success, and a null eid does
     * nothing.
     */
    private fun copyProfileLink() {
        val eid = this.getUserEid()
        if (eid != null) {
            val url = "http://www.vidloop.example/profile/$eid"
            val fullUrl = FileUtils.appendQueryParam(url, "s_ext=true")
            if (ClipboardHelper.copyText(AppContext.getContext(), fullUrl)) {
                DimenUtils.showToast(com.dorririx.ads.R.string.copied_to_clipboard)
            }
        }
    }

    // Renders the profile card (background, avatar, logo and texts) into shareBitmap
    private fun drawShareBitmap() {
        // Side length, in pixels, of the square output image. Every position below is a fraction
        // of it.
        val res = 650
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        val mutableBitmap = Bitmap.createBitmap(res, res, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        val rConfig = DorririxFirebaseConfig.getInstance()
        val resource = rConfig.getConfig().getString("profile_share_res")
        // Loaded synchronously. createBitmap runs this method on Dispatchers.Default, so the
        // download stays off the main thread. bindShareCard reads the same config key, so the
        // on-screen card and the exported image use the same background.
        val backgroundBitmap = getBitmapFromUrl(resource)
        // The rest of the card is drawn only when the background loads, and shareBitmap is
        // assigned only when the avatar also loads. Otherwise shareBitmap stays null, as
        // createBitmap clears it first.
        if (backgroundBitmap != null) {
            val width = backgroundBitmap.width
            val height = backgroundBitmap.height
            canvas.save()
            val matrix = Matrix()
            // The destination box spans y from -650 to 1300 and is fitted with CENTER. A 1000x1000
            // background scales by min(0.65, 1.95) = 0.65 to 650x650, centred at top = -650 +
            // (1950 - 650) / 2 = 0, so it fills the canvas exactly. A 2000x1000 background becomes
            // 650x325 with its top at 162.5.
            matrix.setRectToRect(RectF(Rect(0, 0, width, height)), RectF(Rect(0, (-1 * res), res, 2 * res)), Matrix.ScaleToFit.CENTER)
            canvas.drawBitmap(backgroundBitmap, matrix, paint)
            canvas.restore()

            val profileBitmap = getBitmapFromUrl(ProfileModel.getImageUrl(user, true, "300x300"), CircleTransform(), 300, 300)
            if (profileBitmap != null) {
                canvas.save()
                val avatarMatrix = Matrix()
                // Avatar box is 195x195. The first translate moves the origin to the centre point
                // (325, 325), and the inner translate shifts by -97.5, so the avatar covers 227.5
                // to 422.5 on both axes.
                val clippedWidth = res * 0.3f
                val clippedHeight = res * 0.3f
                val clippedPaddingY = res * 0.5f
                val rect = RectF(0f, 0f, clippedWidth, clippedHeight)
                canvas.translate((res / 2).toFloat(), clippedPaddingY)
                canvas.save()
                canvas.translate(-clippedWidth / 2f, -clippedHeight / 2f)
                avatarMatrix.setRectToRect(RectF(Rect(0, 0, profileBitmap.width, profileBitmap.height)), rect, Matrix.ScaleToFit.CENTER)
                canvas.drawBitmap(profileBitmap, avatarMatrix, paint)
                canvas.restore()
                // The rings are drawn around the avatar centre, which is still the origin here.
                // Radius is 97.5: a blurred grey 16-pixel stroke at 91.5 and a white one at 92.5
                // sit over the avatar's edge. The outer restore then returns to the unshifted
                // canvas.
                val radius = clippedWidth / 2
                val priPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                priPaint.strokeWidth = 16f
                priPaint.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER)
                priPaint.style = Paint.Style.STROKE
                priPaint.color = ContextCompat.getColor(context, com.dorririx.ads.R.color.drawer_text_grey)
                canvas.drawCircle(0f, 0f, radius - 6f, priPaint)

                val secPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                secPaint.strokeWidth = 16f
                secPaint.style = Paint.Style.STROKE
                secPaint.color = Color.WHITE
                canvas.drawCircle(0f, 0f, radius - 5f, secPaint)
                canvas.restore()

                val logoBitmap = getBitmapFromResource(R.drawable.glance_dorririx_logo)
                if (logoBitmap != null) {
                    canvas.save()
                    val logoMatrix = Matrix()
                    // The logo is fitted into a 325x130 box centred at (325, 152.75), so its
                    // top-left corner lands at (162.5, 87.75). When the logo resource fails to
                    // load, the card is still assigned without it.
                    val logoWidth = res * 0.5f
                    val logoHeight = res * 0.2f
                    logoMatrix.setRectToRect(RectF(Rect(0, 0, logoBitmap.width, logoBitmap.height)), RectF(0f, 0f, logoWidth, logoHeight), Matrix.ScaleToFit.CENTER)
                    canvas.translate((res / 2).toFloat(), res * 0.235f)
                    canvas.translate(-logoWidth / 2, -logoHeight / 2)
                    canvas.drawBitmap(logoBitmap, logoMatrix, paint)
                    canvas.restore()
                }

                if (user != null) {
                    val titlePaint = TextPaint()
                    titlePaint.color = Color.WHITE
                    titlePaint.isAntiAlias = true
                    titlePaint.textSize = 40f
                    urbanistTypeface?.let {
                        titlePaint.typeface = it
                    }
                    val subTitlePaint = TextPaint()
                    subTitlePaint.color = Color.WHITE
                    subTitlePaint.isAntiAlias = true
                    urbanistTypeface?.let {
                        subTitlePaint.typeface = it
                    }
                    subTitlePaint.textSize = 32f

                    // Text starts at 0.68 * 650 = 442. The title layout is 585 wide, so its x
                    // offset is (650 - 585) / 2 = 32 in integer division. The subtitle is 520
                    // wide, at x = 65.
                    var yPos = 0.68f * res
                    if (!TextUtils.isEmpty(promoTextOne.text.toString())) {
                        val txtLayoutTitle = StaticLayout(promoTextOne.text.toString(), titlePaint, (canvas.width * 0.9f).toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                        canvas.save()
                        canvas.translate(((res - txtLayoutTitle.width) / 2).toFloat(), yPos)
                        txtLayoutTitle.draw(canvas)
                        canvas.restore()
                        // yPos advances only when the first promo line is drawn. If that text is
                        // empty, the second line moves up to 442.
                        yPos += txtLayoutTitle.height
                    }
                    if (!TextUtils.isEmpty(promoTextTwo.text.toString())) {
                        val txtLayoutTitle = StaticLayout(promoTextTwo.text.toString(), subTitlePaint, (canvas.width * 0.8f).toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                        canvas.save()
                        canvas.translate(((res - txtLayoutTitle.width) / 2).toFloat(), yPos)
                        txtLayoutTitle.draw(canvas)
                        canvas.restore()
                    }

                    paint.color = Color.parseColor("#ffffff")
                    paint.textSize = 24f
                    paint.typeface = sansSerifTypeface
                    val bounds = Rect()

                    // Falls back to the string resource when LanguageManager has no text. The
                    // on-screen title in bindShareCard always uses the resource, so the image and
                    // the screen may differ.
                    val joinMeText = LanguageManager.getInstance().getJoinMeText()
                        ?: context.getString(com.dorririx.ads.R.string.join_me_on_dorririx)
                    val text = "$joinMeText: ${user?.getUsername()}"
                    paint.getTextBounds(text, 0, text.length, bounds)
                    // The text is centred horizontally, and the baseline sits near the bottom
                    // edge. For text bounds 18 pixels tall, the baseline is at 650 - 18 - 2 = 630.
                    canvas.drawText(text, ((res - bounds.width()) / 2).toFloat(), (res - bounds.height() - 2).toFloat(), paint)
                }
                // Reached whenever the avatar loads, even if the logo is missing or the user is
                // null. In the null-user case, the image carries no text.
                shareBitmap = mutableBitmap
            }
        }
    }

    /**
     * Adds a MediaStore image row that points at the given path through the DATA column.
     */
    private fun insertImageIntoGallery(path: String) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, path)
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * saveToGallery selects the download path. shareWhatsapp selects WhatsApp, and with both false
     * the Instagram share runs. The flags are only forwarded when the permission callback reports
     * success.
     */
    private fun requestDownloadPermission(saveToGallery: Boolean, shareWhatsapp : Boolean) {
        val permissionRequest = PermissionManager2.createRequest(7, object : Callback {
            override fun onSuccess(vararg data: Any) {
                checkAndSaveBitmapToFile(saveToGallery, shareWhatsapp)
            }
        })
        PermissionManager.requestPermission(permissionRequest, AppContext.getContext().resources.getString(com.dorririx.ads.R.string.share_download))
    }

    /**
     * Zero shows the avatar's progress indicator, and any other value hides it.
     */
    fun updateUserImageProgress(i: Int) {
        if (i == 0) {
            userImageView.showProgress()
        } else {
            userImageView.hideProgress()
        }
    }

    /**
     * Plain accessors for the swappable share views.
     */
    fun getCopyLayout(): View? {
        return copyLayoutView
    }

    fun setCopyLayout(copyLayout: View?) {
        this.copyLayoutView = copyLayout
    }

    fun getDownload(): View? {
        return downloadView
    }

    fun setDownload(download: View?) {
        this.downloadView = download
    }

    fun getFacebookShare(): View? {
        return facebookShareView
    }

    fun getInstagramShare(): View? {
        return instagramShareView
    }

    fun setInstagramShare(instagramShare: View?) {
        this.instagramShareView = instagramShare
    }

    fun setFacebookShare(facebookShare: View?) {
        this.facebookShareView = facebookShare
    }

    fun getWhatsappShare(): View? {
        return whatsappShareView
    }

    fun setWhatsappShare(whatsappShare: View?) {
        this.whatsappShareView = whatsappShare
    }

    /**
     * The callback is ignored, and no reference to it is kept.
     */
    override fun setWidgetCallback(cb: WidgetCallback?) {

    }

    /**
     * The widget config is unused; binding depends only on the cached user and remote config.
     */
    override fun bindWidget(data: WidgetConfig) {
        bindShareCard()
    }

    fun bindShareCard() {
        val rConfig = DorririxFirebaseConfig.getInstance()
        val resource = rConfig.getConfig().getString("profile_share_res")
        backgroundImageView.loadImage(resource)
        // Posted so the resize runs after the container is attached and laid out. With a
        // 1080-pixel screen and a density of 3, the width is 1080 - 180 = 900, giving a 225-pixel
        // avatar.
        shareContainer.post {
            val width = DimenUtils.displayMetrics.widthPixels - DimenUtils.dpToPx(60F)
            val layoutParams = userImageView.layoutParams
            if (layoutParams != null) {
                val size = (width * 0.25).toInt()
                layoutParams.width = size
                layoutParams.height = size
                userImageView.layoutParams = layoutParams
            }
            shareContainer.requestLayout()
        }
        // A local copy so the null check smart-casts for the block.
        val user = this.user
        if (user != null) {
            val username = user.getUsername()
            userImageView.setUser(user, true, true, null)
            val titleString = DimenUtils.getString(com.dorririx.ads.R.string.join_me_on_dorririx) + ": " + username
            titleView.apply {
                text = titleString
                setTextColor(Color.parseColor("#ffffff"))
                typeface = sansSerifTypeface
            }
            // The Instagram view is visible and clickable only when the app is installed. This
            // check resolves installation through the host activity.
            instagramShareView?.let {
                if (DimenUtils.isAppInstalled(activity, "com.instagram.android")) {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener(this)
                } else {
                    it.visibility = View.GONE
                }
            }
            // Download and copy-link listeners are attached only when both the Facebook and the
            // Instagram views exist. Inside that case, the Instagram check is repeated against the
            // application context.
            if (facebookShareView != null) {
                facebookAvailable = DimenUtils.isAppInstalled(activity, "com.facebook.katana")
                facebookShareView?.setOnClickListener(this)

                if (instagramShareView != null) {
                    instagramShareView?.let {
                        if (DimenUtils.isAppInstalled(AppContext.getContext(), "com.instagram.android")) {
                            it.visibility = View.VISIBLE
                            it.setOnClickListener(this)
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                    downloadView?.setOnClickListener(this)
                    copyLayoutView?.setOnClickListener(this)
                    facebookAvailable = DimenUtils.isAppInstalled(activity, "com.facebook.katana")
                    facebookShareView?.setOnClickListener(this)
                }
            }

            // Only visibility is decided here; the WhatsApp listener was attached in init.
            if (DimenUtils.isAppInstalled(activity, "com.whatsapp")) {
                whatsappShareView?.visibility = View.VISIBLE
            } else {
                whatsappShareView?.visibility = View.GONE
            }

            // Short links are requested only when this preference is set. Failure is only logged
            // and leaves shortUrl unchanged, and success stores the first callback value when it
            // is a non-empty string.
            if (SharedPrefHelper.getBoolean("should_shorten_profile_share_url", false)) {
                this.user?.let {
                    DeepLinkGenerator.generateShortLink(
                        activity as Context,
                        it.getProfileUrl(),
                        null,
                        3,
                        object : ActionCallback {
                            override fun onFailure(vararg params: Any) {
                                ErrorLogger.logMessage("Firebase dynamic deeplink generation failed")
                            }

                            override fun onSuccess(vararg params: Any?) {
                                if (params.isNotEmpty()) {
                                    if (!TextUtils.isEmpty(params[0] as String)) {
                                        shortUrl = params[0] as String
                                    }
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Dispatches on view id. Each share action is tracked with the profile_share source before it
     * runs.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.whatsappShare -> {
                AnalyticsTracker.trackShareAction(eventSource, "whatsapp", LoginUser.getInstance().getUserId())
                requestDownloadPermission(false, true)
            }
            R.id.fbShare -> {
                AnalyticsTracker.trackShareAction(eventSource, "fb", LoginUser.getInstance().getUserId())
                if (activity != null) {
                    val packageManager = getUniversalContext(context).packageManager
                    val isInstalled = isPackageInstalled(
                        packageManager,
                        "com.facebook.katana"
                    )
                    if (facebookAvailable && isInstalled) {
                        // Redraws the card on the shared job and shares it only when drawing
                        // produced a bitmap. A failed draw shares nothing and falls back to
                        // nothing.
                        CoroutineScope(Dispatchers.Main + shareJob).launch {
                            createBitmap()
                            shareBitmap?.let {
                                ShareUtil.shareBitmapToFacebook(LoginUser.getInstance().getProfile(), null, it, activity, ShareUtil.SharedEntity.PROFILE, null, null)
                            }
                        }
                    } else {
                        // Link share, used when the flag from bindShareCard or the fresh package
                        // check is false. It passes whatever shareFilePath holds at that moment.
                        val toShareUrl = java.lang.String.format(Locale.getDefault(), "http://www.vidloop.example/%s", user?.getUsername())
                        val shareTitle = "${user?.getDisplayName()} | Vidloop"
                        ShareUtil.shareLinkToFacebook(LoginUser.getInstance().getProfile(), null, shareTitle, "checkout this profile on Vidloop", toShareUrl, shareFilePath, activity, ShareUtil.SharedEntity.PROFILE, null)
                    }
                }
            }
            R.id.instaShare -> {
                AnalyticsTracker.trackShareAction(eventSource, "insta", LoginUser.getInstance().getUserId())
                requestDownloadPermission(false, false)
            }
            R.id.download_layout -> {
                AnalyticsTracker.trackShareAction(eventSource, "download",  LoginUser.getInstance().getUserId())
                requestDownloadPermission(true, false)
            }
            R.id.copy_layout -> {
                AnalyticsTracker.trackShareAction(eventSource, "copy_to_clipboard",  LoginUser.getInstance().getUserId())
                copyProfileLink()
            }
            // Starts a profile-picture change with the progress indicator shown. The callbacks
            // below hide it or keep it showing, depending on the outcome.
            R.id.ivUserImage -> {
                userImageView.showProgress()
                ProfilePictureHelper.changeProfilePicture(activity as BaseActivity?, object : ActionCallback {
                    override fun onFailure(vararg params: Any) {
                        userImageView.hideProgress()
                        profileShareViewListener?.onProgressVisibilityChanged(8)
                    }

                    override fun onSuccess(vararg params: Any?) {
                        if (params.isNotEmpty()) {
                            if (activity != null) {
                                if (params[0] is String) {
                                    AnalyticsTracker.trackEvent("profile_pic_change", null)
                                    val url = params[0] as String
                                    updateProfilePicture(url)
                                    insertImageIntoGallery(url)
                                    // With no updateCallBack, a PROFILE_UPDATED event is posted,
                                    // but only when the login profile exists. Otherwise the
                                    // listener and the callback are told directly.
                                    if (updateCallBack == null) {
                                        val loginUser = LoginUser.getInstance()
                                        loginUser.getProfile()?.let {
                                            EventManager.getInstance().post(EventType.PROFILE_UPDATED)
                                        }
                                    } else {
                                        profileShareViewListener?.onProfilePictureUpdated(url)
                                        updateCallBack?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null)
                                    }
                                } else {
                                    // A non-string first result keeps the progress indicator on
                                    // and reports that state to the listener.
                                    userImageView.showProgress()
                                    profileShareViewListener?.onProgressVisibilityChanged(0)
                                }
                            } else {
                                userImageView.hideProgress()
                                profileShareViewListener?.onProgressVisibilityChanged(8)
                            }
                        }
                    }
                })
            }
            R.id.btnClose -> profileShareViewListener?.onClose()
        }
    }

    /**
     * Does nothing without a user. The work runs as a child of shareJob on the main dispatcher and
     * suspends only while createBitmap draws.
     */
    fun checkAndSaveBitmapToFile(saveToGallery: Boolean, shareWhatsapp: Boolean) {
        if (user == null) {
            return
        }

        CoroutineScope(Dispatchers.Main + shareJob).launch {
            createBitmap()
            if (shareBitmap == null) {
                return@launch
            }
            // The file name is the user id plus .jpeg, so each save for the same user and
            // directory replaces the previous file.
            shareFilePath = if (saveToGallery) {
                "${FileUtils.getDirectory(2)}/${user?.getId()}.jpeg"
            } else {
                "${FileUtils.getDirectory(0)}/${user?.getId()}.jpeg"
            }
            val file = File(shareFilePath)
            try {
                // createNewFile returns false for an existing file, and that file is then
                // overwritten. The save aborts only when the file neither exists nor can be
                // created.
                if (!file.createNewFile() && !file.exists()) {
                    return@launch
                }
                BitmapSaver.saveBitmap(shareBitmap, shareFilePath)
                // Non-gallery saves go straight to a share and return before any media scan or
                // gallery toast.
                if (!saveToGallery) {
                    if (shareFilePath != null && context != null) {
                        if (shareWhatsapp) {
                            getUserEid()?.let {
                                var title = ShareUtil.getShareText(ProfileModel.fromEid(it),
                                    null,
                                    ShareUtil.SharedEntity.PROFILE,
                                    com.dorririx.ads.R.string.hash_tags_list_short,
                                    ShareUtil.ShareOptions.WHATSAPP, "")
                                // Prefers the short link from bindShareCard and otherwise appends
                                // the full profile URL. When there is no eid, the WhatsApp share
                                // is skipped.
                                if (shortUrl != null) {
                                    title += "\n$shortUrl"
                                } else {
                                    user?.getProfileUrl()?.let {
                                        title += "\n$it"
                                    }
                                }
                                ShareUtil.shareImageToWhatsapp(shareFilePath, title, activity)
                            }
                        } else {
                            // The Instagram share runs only when an Activity is found through this
                            // view's context; otherwise nothing is shared.
                            activity?.let { host ->
                                ShareUtil.shareImageToInstagram(user,
                                    null,
                                    shareFilePath,
                                    host,
                                    ShareUtil.SharedEntity.PROFILE,
                                    null)
                            }
                        }
                    }
                    return@launch
                }

                // Gallery path: scans the written file, copies the bitmap through MediaSaver and
                // shows the saved message.
                DimenUtils.scanMediaFile(shareFilePath)
                if (shareFilePath != null && shareBitmap != null) {
                    shareFilePath?.let { path ->
                        shareBitmap?.let { bitmap ->
                            MediaSaver.saveBitmapToGallery(path, bitmap, AppContext.getContext().resources.getString(com.dorririx.ads.R.string.media_saved_to_gallery))
                            DimenUtils.showToastMessage(AppContext.getContext().resources.getString(com.dorririx.ads.R.string.media_saved_to_gallery))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setProfileViewListener(profileShareViewListener: ProfileShareViewListener) {
        this.profileShareViewListener = profileShareViewListener
    }

    fun setUpdateCallBack(basicCallBack: BasicCallBack?) {
        updateCallBack = basicCallBack
    }

    /**
     * Shows the new picture at once, without waiting for a rebind.
     */
    fun updateProfilePicture(profileUrl: String) {
        userImageView.setImagePath(profileUrl, 0)
    }

    /**
     * Takes a View visibility constant for the close button.
     */
    fun setCrossIconVisibility(visibility: Int) {
        closeButton.visibility = visibility
    }

    /**
     * Stops in-flight draws and shares so they do not touch a detached view. The job stays
     * reusable.
     */
    override fun onDetachedFromWindow() {
        shareJob.cancelChildren()
        super.onDetachedFromWindow()
    }

    /**
     * Suspends the caller until drawing on Dispatchers.Default finishes, so the caller reads the
     * finished shareBitmap back on its own dispatcher.
     */
    private suspend fun createBitmap() {
        shareBitmap = null
        withContext(Dispatchers.Default) {
            drawShareBitmap()
        }
    }
}
