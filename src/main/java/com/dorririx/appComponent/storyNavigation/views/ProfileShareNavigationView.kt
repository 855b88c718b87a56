/*
 * Shows the signed-in user's profile card as a full-screen navigation widget and lets the user
 * share it as an image, save it to the gallery, copy a profile link or change the profile picture.
 * The card's views are filled by bindProfileCard, which runs on widget bind and each time the
 * widget lifecycle becomes active. onClick routes each button by view id; image shares go through
 * a permission request, then checkAndSaveBitmapToFile, which awaits createBitmap to draw a square
 * card off the main thread into shareBitmap, writes it to a file and hands the file to the chosen
 * target. The user is read once at construction, shareBitmap and filePath are shared between the
 * drawing, saving and sharing steps, and every share coroutine is a child of shareJob, which is
 * cancelled when the view leaves the window.
 */
package com.dorririx.appComponent.storyNavigation.views

import android.app.Activity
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
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import bk.EventManager
import bk.EventType
import cj.RemoteConfig
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.ProfileCardShareHelper
import com.dorririx.appComponent.util.ShareHelper
import com.dorririx.appComponent.util.ShareTextUtil
import com.dorririx.appComponent.views.UserImageView
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.extentions.isPackageInstalled
import com.dorririx.common.imageLoading.loadBitmap
import com.dorririx.common.imageLoading.loadDrawableBitmap
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserModel
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.AppUtils
import com.dorririx.common.utils.BitmapFileUtils
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.PackageUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.GalleryUtils
import com.dorririx.core.util.ImageResizer
import com.dorririx.core.util.NotificationUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.share.ShareIntentHelper
import com.dorririx.platform.share.abstraction.SharedEntity
import reporting.CrashReportingManager
import er.WidgetConfig
import fj.CircleCropTransformation
import gj.ActionCallback
import gj.ListenerBase
import gr.NavigationWidgetView
import nh.ProfileShareViewListener
import resource.ResourceProvider
import vm.ActivityResolver
import vq.WidgetLifecycle
import wm.Callback
import yg.Analytics
import zj.ContactCache
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileShareNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NavigationWidgetView(context, attrs), View.OnClickListener {
    /**
     * Lazy, so it is first resolved inside init when the promo text is set.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().getResourceProvider() }
    private val crashReportingManager: CrashReportingManager by lazy {
        // Only resolved when init finds no current user; the !! makes construction throw if no
        // component provider is installed at that point.
        AppComponentHolder.getComponentProvider()!!.invoke().getCrashReportingManager()
    }
    /**
     * Taken once in init and never refreshed, so the card, share texts, file names and links all
     * use this snapshot.
     */
    private var user: UserModel? = null
    private lateinit var userImage: UserImageView
    private lateinit var closeButton: IconUnitView
    private lateinit var backgroundView: ImageView
    private lateinit var titleView: TextView
    private lateinit var sharableView: View
    private lateinit var promoTextView: TextView
    /**
     * Loaded in init for the promo text; the sans-serif face is used for the on-screen title and
     * the text drawn into the share bitmap.
     */
    private var urbanistTypeface: Typeface? = null
    private var sansSerifTypeface: Typeface = Typeface.SANS_SERIF
    private lateinit var brandingImageView: ImageView
    /**
     * Written only by drawShareBitmap, which clears it first and sets it only after a complete
     * drawing, so callers test it for null after createBitmap.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Set by checkAndSaveBitmapToFile to the last written card file and read by the link-share
     * fallback of the fb button, where it is still null if no card has been saved yet.
     */
    private var filePath: String? = null
    /**
     * When set, a successful picture change notifies the listener and this callback instead of
     * posting PROFILE_UPDATED.
     */
    private var updateCallBack: BasicCallBack? = null
    private var profileViewListener: ProfileShareViewListener? = null
    /**
     * When non-null, this text replaces the bio as the line appended after the WhatsApp share
     * link.
     */
    private var customShareText: String? = null
    private val analyticsSource = "profile_share"
    /**
     * Parent of every share coroutine; as a SupervisorJob, one failing child does not cancel its
     * siblings.
     */
    private val shareJob = SupervisorJob()

    var instagramShare: View? = null
    var facebookShare: View? = null
    private var downloadLayout: View? = null
    var copyLayout: View? = null
    var whatsappShare: View? = null
    /**
     * Computed in bindProfileCard; it stays false until a bind has found the fb view, so earlier
     * fb clicks take the link-share branch.
     */
    private var facebookAvailable = false

    var download: View?
        get() = downloadLayout
        set(download) {
            downloadLayout = download
        }

    /**
     * Rebinding on every activation refreshes the background and the install-dependent button
     * visibility.
     */
    private val profileCardLifecycle: WidgetLifecycle = object : WidgetLifecycle {
        override fun onActive(viewLifecycle: WidgetViewLifecycle) {
            bindProfileCard()
        }
    }

    override fun getWidgetLifecycle(): WidgetLifecycle {
        return profileCardLifecycle
    }

    override fun onEvent(eventBase: ListenerBase) {
        // The profile card does not react to widget events
    }

    /**
     * The config is ignored; the card's content comes from the user snapshot and remote config.
     */
    override fun bindWidget(widgetConfig: WidgetConfig) {
        bindProfileCard()
    }

    init {
        // The layout is inflated with this view as root, so looking up ids on v or on this finds
        // the same views.
        val v = View.inflate(context, R.layout.fragment_profile_share, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        user = UserManager.getInstance().getCurrentUser()
        // A missing user is reported, not thrown; the view is still built, and bindProfileCard
        // then only loads the background and sizes the avatar.
        if (user == null) {
            crashReportingManager.logException(IllegalStateException("Found null user for share profile card in navigation"))
        }
        userImage = v.findViewById(R.id.ivUserImage)
        closeButton = v.findViewById(R.id.btnClose)
        // Edit and back controls are optional in the layout and hidden when present.
        findViewById<FrameLayout>(R.id.edit)?.visibility = View.GONE

        backgroundView = findViewById(R.id.backgroundView)
        titleView = v.findViewById(R.id.tvProfileShareTitle)
        sharableView = v.findViewById(R.id.sharable)
        findViewById<IconUnitView>(R.id.backBtn)?.visibility = View.GONE
        promoTextView = v.findViewById(R.id.promo_text_1)

        urbanistTypeface = ResourcesCompat.getFont(context, com.dorririx.common.R.font.urbanist)
        sansSerifTypeface = Typeface.SANS_SERIF
        promoTextView.apply {
            text = resourceProvider.getString(com.dorririx.common.R.string.share_promo_text)
            visibility = View.VISIBLE
            typeface = urbanistTypeface
        }
        brandingImageView = v.findViewById(R.id.brandingImageView)
        brandingImageView.setImageResource(com.dorririx.platform.R.drawable.ic_dorririx_primary_white_logo)


        // These lookups may yield null when the layout lacks an id, which is why the share
        // properties are nullable.
        instagramShare = v.findViewById(R.id.instaShare)
        facebookShare = v.findViewById(R.id.fbShare)
        downloadLayout = v.findViewById(R.id.download_layout)
        copyLayout = v.findViewById(R.id.copy_layout)


        whatsappShare = v.findViewById(R.id.whatsappShare)
        // Only the WhatsApp, avatar and close views get listeners here; the other share buttons
        // are wired in bindProfileCard and ignore taps until a bind has run.
        whatsappShare?.setOnClickListener(this)
        userImage.setOnClickListener(this)
        closeButton.setOnClickListener(this)
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity; returns
     * null when the chain ends in a context that is not a wrapper.
     */
    private fun getActivity(): Activity? {
        var context = getContext()
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * An id containing "@" is swapped for the "eid" field of its cached contact entry when that
     * entry and field exist; with no entry or no field the id is returned unchanged, and a missing
     * user gives null.
     */
    private fun getUserEid(): String? {
        val user = user ?: return null
        var eid: String? = user.userId
        if (eid != null && eid.contains("@")) {
            val phoneUser = ContactCache.getContacts().get(eid)
            if (phoneUser != null && phoneUser.optString("eid", null) != null)
                eid = phoneUser.optString("eid")
        }
        return eid
    }


    fun bindProfileCard() {
        // Loaded on every bind, even when there is no user.
        val bgUrl = RemoteConfig.getInstance().getResourceUrls().getUrl("profile_share_res")
        backgroundView.loadImage(bgUrl)
        // Posted to the view's message queue so the resize runs after the current layout pass
        // rather than during binding.
        sharableView.post {
            resizeUserImage()
        }
        // Without a user the binding stops here, leaving title and share buttons untouched.
        val user = user ?: return
        val name = user.getUsername()
        userImage.setUser(user, true, true, null)
        val titleText = resourceProvider.getString(com.dorririx.common.R.string.join_me_on_dorririx) + ": " + name
        val titleOptions = titleView
        titleOptions.text = titleText
        titleOptions.setTextColor(Color.parseColor("#ffffff"))
        titleOptions.typeface = sansSerifTypeface

        // Instagram's button is shown and wired only when its app is installed, checked through
        // the Activity context.
        instagramShare?.let {
            if (PackageUtils.isAppInstalled(getActivity(), "com.instagram.android")) {
                instagramShare!!.visibility = View.VISIBLE
                instagramShare!!.setOnClickListener(this)
            } else
                instagramShare!!.visibility = View.GONE
        }
        // Caches whether the Facebook app is installed for onClick. The nested block repeats the
        // Instagram check with the application context and is the only place download and copy get
        // listeners, so those two are wired only when both the fb and Instagram views exist.
        facebookShare?.let {
            facebookAvailable = PackageUtils.isAppInstalled(getActivity(), "com.facebook.katana")
            facebookShare!!.setOnClickListener(this)

            instagramShare?.let {
                if (PackageUtils.isAppInstalled(AppContextHolder.applicationContext, "com.instagram.android")) {
                    instagramShare!!.visibility = View.VISIBLE
                    instagramShare!!.setOnClickListener(this)
                } else
                    instagramShare!!.visibility = View.GONE

                download?.setOnClickListener(this)
                copyLayout?.setOnClickListener(this)

                facebookAvailable = PackageUtils.isAppInstalled(getActivity(), "com.facebook.katana")
                facebookShare!!.setOnClickListener(this)
            }
        }

        // The WhatsApp listener is set in init; here only its visibility follows the install
        // state.
        if (PackageUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
            whatsappShare?.visibility = View.VISIBLE
        } else
            whatsappShare?.visibility = View.GONE

    }

    private fun resizeUserImage() {
        // Example: a 1080 px wide screen at density 3 gives 1080 − 180 = 900, so the avatar
        // becomes 225 × 225 px.
        val width = DimensionUtils.displayMetrics.widthPixels - DimensionUtils.dpToPx(60f)
        val l = userImage.layoutParams
        if (l != null) {
            l.width = (width * 0.25).toInt()
            l.height = (width * 0.25).toInt()
            userImage.layoutParams = l
        }
        // Asks the card container to measure again with the avatar's new size.
        sharableView.requestLayout()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val id = v?.getId()
        when (id) {
            R.id.whatsappShare -> {
                Analytics.logShareClick(analyticsSource, "whatsapp", UserSession.getInstance().getUserSource())
                // Draws and writes the card to the non-gallery directory, then sends it to
                // WhatsApp with the link text.
                checkStoragePermission(false, true)
            }
            R.id.fbShare -> {
                Analytics.logShareClick(analyticsSource, "fb", UserSession.getInstance().getUserSource())
                // Image sharing needs the Facebook app both at the last bind and now; otherwise a
                // link is shared, carrying filePath, which may be null.
                if (getActivity() != null) {
                    val isFbInstalled: Boolean =
                        AppContextHolder.applicationContext.packageManager.isPackageInstalled("com.facebook.katana")
                    if (facebookAvailable && isFbInstalled) {
                        // Runs on Main under shareJob: the bitmap is drawn on IO inside
                        // createBitmap, and the share call resumes on Main.
                        CoroutineScope(Dispatchers.Main + shareJob).launch {
                            createBitmap()
                            // If drawing failed, nothing is shared and no message is shown.
                            shareBitmap?.let {
                                ShareHelper.shareImage(
                                    UserSession.getInstance().getLoggedInUser(),
                                    null,
                                    shareBitmap,
                                    getActivity(),
                                    SharedEntity.PROFILE,
                                    null,
                                    null,
                                    null
                                )
                            }
                        }
                    } else {
                        // The link is formatted from the username, and the title pairs the user's
                        // name with a fixed suffix.
                        val url = String.format(Locale.getDefault(), "http://www.sharespot.example/%s", user?.getUsername())
                        val deepLink = user?.name + " | Sharespot"
                        ShareHelper.shareLink(
                            UserSession.getInstance().getLoggedInUser(),
                            null,
                            deepLink,
                            "checkout this profile on Sharespot",
                            url,
                            filePath,
                            getActivity(),
                            SharedEntity.PROFILE,
                            null
                        )
                    }
                }
            }
            R.id.instaShare -> {
                Analytics.logShareClick(analyticsSource, "insta", UserSession.getInstance().getUserSource())
                // Writes the card to the non-gallery directory and shares it through
                // ProfileCardShareHelper.
                checkStoragePermission(false, false);
            }
            R.id.download_layout -> {
                Analytics.logShareClick(analyticsSource, "download", UserSession.getInstance().getUserSource())
                // Writes the card to the gallery directory and adds it to the gallery instead of
                // sharing it.
                checkStoragePermission(true, false)
            }
            R.id.copy_layout -> {
                Analytics.logShareClick(analyticsSource, "copy_to_clipboard", UserSession.getInstance().getUserSource())
                copyProfileLink()
            }
            R.id.ivUserImage -> {
                // The loader is shown before the picker opens and hidden only on failure or when
                // the Activity is gone.
                userImage.showLoader()
                ProfilePictureHelper.changeProfilePicture(getActivity() as BaseActivity?, object : Callback {
                    override fun onFailure(vararg objects: Any?) {
                        userImage.hideLoader()
                        profileViewListener?.setProgressVisibility(View.GONE)
                    }

                    // A String first argument is the new image path; any other first argument
                    // keeps the loader on as still in progress, and an empty argument list leaves
                    // everything as it is.
                    override fun onSuccess(vararg objects: Any?) {
                        if (objects.isNotEmpty()) {
                            if (getActivity() != null) {
                                if (objects[0] is String) {
                                    Analytics.logEvent("profile_pic_change", null)
                                    val imagePath = objects[0] as String
                                    setUserImagePath(imagePath)
                                    saveImage(imagePath)
                                    // Without an update callback a global PROFILE_UPDATED event is
                                    // posted, but only for a logged-in user; with one, the
                                    // listener and callback are told instead.
                                    if (updateCallBack == null) {
                                        if (UserSession.getInstance().getLoggedInUser() != null) {
                                            EventManager.getInstance().post(EventType.PROFILE_UPDATED)
                                        }
                                    } else {
                                        profileViewListener?.onImageUpdated(imagePath)
                                        updateCallBack?.callBack(BasicCallBack.CallBackSuccessCode.SUCCESS, null)
                                    }
                                } else {
                                    userImage.showLoader()
                                    profileViewListener?.setProgressVisibility(View.VISIBLE);
                                }
                            } else {
                                userImage.hideLoader()
                                profileViewListener?.setProgressVisibility(View.GONE);
                            }
                        }
                    }
                })
            }
            R.id.btnClose -> {
                // Closing is delegated entirely; without a listener the tap does nothing.
                profileViewListener?.onClose()
            }
        }
    }

    private fun copyProfileLink() {
        // No eid means nothing is copied; the toast appears only when the clipboard copy reports
        // success.
        val eid = getUserEid() ?: return
        val url = "http://www.sharespot.example/profile/$eid"
        if (ClipboardUtils.copy(AppContextHolder.applicationContext, AppUtils.appendQuery(url, "s_ext=true"))) {
            ToastUtils.show(com.dorririx.common.R.string.copied_to_clipboard)
        }
    }

    /**
     * Suspends the caller while the drawing runs on the IO dispatcher, so shareBitmap is complete
     * when this returns.
     */
    private suspend fun createBitmap() {
        withContext(Dispatchers.IO) {
            drawShareBitmap()
        }
    }

    private fun drawShareBitmap() {
        // Cleared first so a failed draw leaves null instead of an earlier card.
        shareBitmap = null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        // A SHARE_SIZE square; every later position is a fraction of SHARE_SIZE.
        val resultBitmap = Bitmap.createBitmap(SHARE_SIZE, SHARE_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        // The image background comes from a different remote-config URL than the on-screen
        // background, and loadBitmap is called here on the IO thread.
        val backgroundUrl: String = RemoteConfig.getInstance().getInviteAndEarnBgUrl()
        val backgroundBitmap: Bitmap? = loadBitmap(backgroundUrl)
        // A failed background or avatar load returns before shareBitmap is assigned, so it stays
        // null. Only the logo may be missing without stopping the drawing.
        backgroundBitmap ?: return
        val backgroundWidth = backgroundBitmap.width
        val backgroundHeight = backgroundBitmap.height
        canvas.save()
        var matrix = Matrix()
        val src: RectF = RectF(Rect(0, 0, backgroundWidth, backgroundHeight))
        // The target spans x 0..650 and y −650..1300; CENTER scales uniformly to fit and centres.
        // Example: a 1080×1920 source scales by min(650/1080, 1950/1920) ≈ 0.602 to about
        // 650×1156, drawn from y ≈ −253, so the canvas shows its middle band.
        val dest: RectF = RectF(Rect(0, -SHARE_SIZE, SHARE_SIZE, 2 * SHARE_SIZE))
        matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER)
        canvas.drawBitmap(backgroundBitmap, matrix, paint)
        canvas.restore()

        //profile image
        val profileBitmap = loadBitmap(UserModel.getProfileImageUrl(user, true, "300x300"), CircleCropTransformation(), 300, 300)
        profileBitmap ?: return
        canvas.save()
        matrix = Matrix()
        // 0.3 × 650 = 195 px avatar centred at (325, 325).
        val profileImageSize = 0.3f * SHARE_SIZE
        val profileImageY = SHARE_SIZE * 0.5f
        val profiledst: RectF = RectF(0f, 0f, profileImageSize, profileImageSize)
        // The origin moves to the avatar's centre so both rings can be drawn around (0, 0); the
        // inner save covers only the shift to the image's top-left corner at (−97.5, −97.5).
        canvas.translate(SHARE_SIZE / 2f, profileImageY)
        canvas.save()
        canvas.translate(-profileImageSize / 2f, -profileImageSize / 2f)
        matrix.setRectToRect(RectF(Rect(0, 0, profileBitmap.width, profileBitmap.height)), profiledst, Matrix.ScaleToFit.CENTER)
        canvas.drawBitmap(profileBitmap, matrix, paint)
        canvas.restore()
        // With radius 97.5, the grey ring is centred on 91.5 and its 16 px stroke spans 83.5 to
        // 99.5, blurred outward by 5 px; the white ring on 92.5 spans 84.5 to 100.5 and is drawn
        // over it.
        val radius = profileImageSize / 2f
        val grayShadow = Paint(Paint.ANTI_ALIAS_FLAG)
        grayShadow.strokeWidth = 16f
        grayShadow.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER)
        grayShadow.style = Paint.Style.STROKE
        grayShadow.color = resourceProvider.getColor(com.dorririx.common.R.color.drawer_text_grey)

        canvas.drawCircle(0f, 0f, radius - 6f, grayShadow)

        // white circle
        val whiteCircle = Paint(Paint.ANTI_ALIAS_FLAG)
        whiteCircle.strokeWidth = 16f
        whiteCircle.style = Paint.Style.STROKE
        whiteCircle.color = Color.WHITE
        canvas.drawCircle(0f, 0f, radius - 5f, whiteCircle)
        // Pops the centre translation from the first save of the avatar block.
        canvas.restore()

        // The logo is optional; when it cannot be loaded the rest of the card is still drawn.
        val bitmap: Bitmap? = loadDrawableBitmap(com.dorririx.platform.R.drawable.ic_dorririx_primary_white_logo)
        if (bitmap != null) {
            canvas.save()
            matrix = Matrix()
            // A 325×130 box centred at (325, 152.75), so its top-left corner is at (162.5, 87.75).
            val imageWidth = SHARE_SIZE * 0.5f
            val imageHeight = SHARE_SIZE * 0.2f
            val src_1 = RectF(Rect(0, 0, bitmap.width, bitmap.height))
            val dest_1 = RectF(0f, 0f, imageWidth, imageHeight)
            matrix.setRectToRect(src_1, dest_1, Matrix.ScaleToFit.CENTER)
            canvas.translate(SHARE_SIZE * 0.5f, SHARE_SIZE * 0.235f)
            canvas.translate(-imageWidth / 2, -imageHeight / 2)
            canvas.drawBitmap(bitmap, matrix, paint)
            canvas.restore()
        }

        // The text is centred with integer division of (650 − width) and its baseline is placed at
        // 650 − height − 2; a bounds height of 18 gives y = 630.
        if (user != null) {
            paint.color = Color.parseColor("#ffffff")
            paint.textSize = 24f
            paint.typeface = sansSerifTypeface
            val textBound = Rect()
            var titleText = resourceProvider.getString(com.dorririx.common.R.string.join_me_on_dorririx) + ": " + user?.getUsername()
            paint.getTextBounds(titleText, 0, titleText.length, textBound)
            canvas.drawText(titleText, ((SHARE_SIZE - textBound.width()) / 2).toFloat(), (SHARE_SIZE - textBound.height() - 2).toFloat(), paint)
        }
        // Reached only after the background and the avatar both loaded.
        shareBitmap = resultBitmap
    }

    fun setUpdateCallBack(listener: BasicCallBack?) {
        updateCallBack = listener
    }

    fun setUserImagePath(userImagePath: String) {
        userImage.loadImageWithSize(userImagePath, 0)
    }

    fun setProfileViewListener(profileShareViewListener: ProfileShareViewListener) {
        this.profileViewListener = profileShareViewListener
    }

    fun setCrossIconVisibility(visibility: Int) {
        closeButton.visibility = visibility
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, hides the loader.
     */
    fun setProgressVisible(visibility: Int) {
        if (visibility == View.VISIBLE) userImage.showLoader() else userImage.hideLoader()
    }

    /**
     * The timestamp in milliseconds gives each saved picture change a distinct file name.
     */
    private fun saveImage(userImagePath: String) {
        val BITMAP_SIZE: Int = DimensionUtils.getBitmapSize()
        val outputFileName: String = ImageResizer.resize(userImagePath, BITMAP_SIZE)
        val fileName = "Profile_" + System.currentTimeMillis() + ".jpg"
        AppUtils.saveImage(userImagePath, outputFileName, fileName)
    }

    /**
     * The listener receives no arguments from the caller; its onAction is what carries on to
     * drawing and saving with the chosen mode.
     */
    private fun checkStoragePermission(saveToGallery: Boolean, shareWhatsApp: Boolean) {
        val listener: ActionCallback = object : ActionCallback() {
            override fun onAction(vararg objects: Any?) {
                checkAndSaveBitmapToFile(saveToGallery, shareWhatsApp)
            }
        }
        val permissionRequest = PermissionRequestFactory.create(context, 7, listener)
        PermissionHelper.request(context, permissionRequest, resourceProvider.getString(com.dorririx.common.R.string.share_download))
    }

    /**
     * Nothing happens without a user, since the file name and share texts depend on it.
     */
    fun checkAndSaveBitmapToFile(saveToGallery: Boolean, shareWhatsApp: Boolean) {
        if (user == null) {
            return
        }
        CoroutineScope(Dispatchers.Main + shareJob).launch {
            createBitmap()
            // A failed drawing ends the coroutine silently, before any file is touched.
            if (shareBitmap == null) return@launch
            // The file is named after the user id, so every save in the same mode targets the same
            // path.
            if (saveToGallery) {
                val path = AppUtils.getMediaDirectory(2)
                filePath = "$path/${user?.userId}.jpeg"
            } else {
                val path = AppUtils.getMediaDirectory(0)
                filePath = "$path/${user?.userId}.jpeg"
            }
            val picFile = File(filePath!!)
            try {
                // createNewFile returns false for an existing file, so the exists check lets an
                // earlier file be reused; an IOException from a missing directory is caught below.
                if (picFile.createNewFile() || picFile.exists()) {
                    BitmapFileUtils.saveBitmap(shareBitmap, filePath)
                    if (saveToGallery) {
                        GalleryUtils.addToGallery(filePath)
                        // The notification and the toast confirm the gallery save; no sharing
                        // follows in this mode.
                        if (filePath != null && shareBitmap != null) {
                            NotificationUtils.showImageNotification(
                                context, filePath!!, shareBitmap!!,
                                resourceProvider.getString(com.dorririx.common.R.string.media_saved_to_gallery)
                            )
                            ToastUtils.showText(resourceProvider.getString(com.dorririx.common.R.string.media_saved_to_gallery))
                        }
                    } else {
                        if (filePath != null && getContext() != null) {
                            if (shareWhatsApp) {
                                // WhatsApp sharing needs an eid for the profile URL; without one
                                // the file is written but nothing is sent.
                                val userEid: String? = getUserEid()
                                if (userEid != null) {
                                    val baseShareUrl: String =
                                        ShareTextUtil.getShareText(
                                            UserModel.getProfileUrl(userEid),
                                            null,
                                            SharedEntity.PROFILE,
                                            com.dorririx.common.R.string.hash_tags_list_short,
                                            ShareOptions.WHATSAPP,
                                            ""
                                        )
                                    // Share text is the link text followed by a newline and either
                                    // the custom text or, failing that, the bio.
                                    var shareText: String? = baseShareUrl
                                    if (customShareText != null) {
                                        shareText += "\n" + customShareText
                                    } else if (user?.getBio() != null) {
                                        shareText += "\n" + user?.getBio()
                                    }
                                    ShareIntentHelper.shareToWhatsapp(filePath, shareText, getActivity())
                                }
                            } else {
                                // The profile card is shared only when the resolver yields an
                                // Activity.
                                if (ActivityResolver.getFragmentActivity(getContext()) is Activity) {
                                    ProfileCardShareHelper.shareProfile(
                                        user,
                                        null,
                                        filePath,
                                        ActivityResolver.getFragmentActivity(getContext()) as Activity,
                                        SharedEntity.PROFILE,
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Only the children are cancelled; shareJob itself stays active, so clicks after
        // reattaching can still launch share coroutines.
        shareJob.cancelChildren()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Side in pixels of the square share bitmap.
         */
        private const val SHARE_SIZE = 650
    }
}
