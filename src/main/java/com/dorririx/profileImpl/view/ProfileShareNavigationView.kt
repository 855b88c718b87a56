/*
 * Shows a full-screen profile share card and turns it into a 650×650 image that can be saved to
 * the gallery, sent to WhatsApp, or passed to the profile navigator's share flow. Callers set the
 * user with setUser and then call bindData, which fills the title, avatar and background and shows
 * or hides the share buttons based on installed packages. Each share button goes through a storage
 * permission request, and only that request's notifySecond callback starts saveAndShareBitmap.
 * That method renders the bitmap on the IO dispatcher, writes it to a file, then picks the target
 * from its two flags. The user, shareBitmap, imagePath and shareJob fields carry state between
 * these steps, and shareJob is cancelled when the view detaches.
 */
package com.dorririx.profileImpl.view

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
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import callbacks.EventCallbacks
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.imageLoading.getBitmapSync
import com.dorririx.core.imageLoading.loadImageWithDefaults
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.share.WhatsAppSharer
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.util.AvUtils
import com.dorririx.core.util.BitmapUtils
import com.dorririx.core.util.NotificationUtils
import com.dorririx.core.util.ShareHelper2
import com.dorririx.core.views.UserImageView
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.di.ProfileComponentHolder
import activity.ActivityResolver
import app.listener.EventListenerBase
import eventlog.EventCache
import app.events2.AnalyticsEvent
import app.events2.EventManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.callbacks.WebViewListener
import org.json.JSONObject
import remoteconfig.RemoteConfigHolder
import resource.ResourceProvider
import app.story2.UserSession
import lifecycle.WidgetLifecycle

/**
 * The view is its own click listener, so every wired child arrives in onClick and is dispatched by
 * view id.
 */
class ProfileShareNavigationView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :BaseWidgetView(context, attrs), View.OnClickListener
{
    // Lets the view be inflated from XML with two arguments; defStyleAttr is passed as 0.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val resourceProviderDelegate by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }
    // Resolved on first use; if ProfileComponentHolder.componentProvider is still null at that
    // moment, the !! throws.
    private val crashReportingManagerDelegate by lazy {
        ProfileComponentHolder.componentProvider!!.invoke().getLogger()
    }
    private val activityFragmentLauncherDelegate by lazy {
        ProfileComponentHolder.componentProvider!!.invoke().getProfileNavigator()
    }
    private val shareSource = "profile_share"
    private lateinit var userImageView: UserImageView
    private lateinit var closeIcon: IconUnitView
    private lateinit var backgroundImageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var sharableView: View
    private lateinit var promoTextView: TextView
    private lateinit var brandingImageView: ImageView
    // Set to null at the start of every render and assigned only when drawing completes, so a null
    // value after rendering means a required source image failed to load.
    private var shareBitmap: Bitmap? = null
    // Path of the most recently written share image, chosen in saveAndShareBitmap from the gallery
    // flag and the user id.
    private var imagePath: String? = null
    private val soraTypeface = ResourcesCompat.getFont(context, com.dorririx.common.R.font.sora)
    private val typeface = soraTypeface
    private var updateCallBack: BasicCallBack? = null
    private var shareViewListener: WebViewListener? = null
    // These optional buttons are looked up with findViewById, so they may be null; every use below
    // is null-safe.
    var instagramShare: View? = null
    var download: View? = null
    var copyLayout: View? = null
    var whatsappShare: View? = null
    // Filled only by setUser; while it is null, bindData binds nothing and saveAndShareBitmap
    // returns at once.
    private var user: UserProfile? = null
    private var shareText: String? = null
    private var shareJob: Job? = null

    // A render already running inside withContext still finishes, but the coroutine is cancelled
    // when withContext returns, so the file writing and sharing steps are skipped after detach.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shareJob?.cancel()
    }

    val resourceProvider: ResourceProvider
        get() = resourceProviderDelegate
    // An anonymous implementation with no overrides, so only WidgetLifecycle's default members
    // apply.
    override val widgetLifecycle: WidgetLifecycle = object : WidgetLifecycle{}

    // Runs after the property initializers declared above it, so typeface is already set at the
    // setTypeface call, and resourceProvider's lazy lookup first happens at the setText call.
    init {
        val view = View.inflate(context, R.layout.fragment_profile_share, this)
        // MATCH_PARENT in both directions makes the card fill a FrameLayout parent.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        userImageView = view.requireViewById(R.id.ivUserImage)
        closeIcon = view.requireViewById<IconUnitView>(R.id.btnClose)
        // View.inflate with this as root returns this, so view and this are the same object;
        // requireViewById throws if an id is missing from the layout.
        backgroundImageView = requireViewById(R.id.backgroundView)
        titleView = view.requireViewById(R.id.tvProfileShareTitle)
        sharableView = view.requireViewById(R.id.sharable)
        promoTextView = view.requireViewById(R.id.promo_text_1)
        promoTextView.setText(resourceProvider.getString(com.dorririx.common.R.string.share_promo_text))
        promoTextView.setVisibility(View.VISIBLE)
        promoTextView.setTypeface(typeface)

        brandingImageView = view.requireViewById(R.id.brandingImageView)
        brandingImageView.setImageResource(com.dorririx.core.R.drawable.ic_dorririx_primary_white_logo)

        // Only the WhatsApp button gets its listener here; the Instagram, download and copy
        // buttons stay inert until bindData runs with a non-null user.
        instagramShare = view.findViewById(R.id.instaShare)
        download = view.findViewById(R.id.download_layout)
        copyLayout = view.findViewById(R.id.copy_layout)
        whatsappShare = view.findViewById(R.id.whatsappShare)
        whatsappShare?.setOnClickListener(this)
        userImageView.setOnClickListener(this)
        closeIcon.setOnClickListener(this)
    }

    // Walks the ContextWrapper chain until it finds an Activity; returns null when the chain ends
    // at a context that is neither, such as the application context.
    private fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    // Returns null when there is no user. Otherwise it returns the user's id, or, for an id
    // containing '@', the "eid" from its EventCache entry. For example, id "a@b" with a cached
    // entry {"eid":"123"} gives "123"; with no entry it stays "a@b".
    private fun getUserEid(): String? =
        user?.let {
        var eid: String? = it.id
        // Ids containing '@' are resolved to the eid stored in the cache entry
        if (eid?.contains("@") == true) {
            val entry: JSONObject? = EventCache.getInstance().getJson(eid)
            if (entry != null && entry.optString("eid", null) != null) {
                eid = entry.optString("eid")
            }
        }
            eid
    }

    // Compares ids only, so a null user with no signed-in profile also counts as the current user.
    private fun isCurrentUser(user: UserProfile?): Boolean {
        return user?.id == UserManager.getInstance().profile?.id
    }

    // Does nothing when no eid resolves; the toast appears only when the clipboard copy reports
    // success.
    private fun copyProfileLink() {
        getUserEid()?.let {
            val longUrl =  FileUtils3.appendQuery("http://www.profilehub.example/profile/" + it, "s_ext=true")
            val copied = ClipboardUtils.copyToClipboard(FragmentUtils.appContext, longUrl)
            if (copied) {
                ToastUtils.showShortMessageRes(com.dorririx.common.R.string.copied_to_clipboard)
            }
        }
    }

    // Suspends the caller until the drawing finishes on the IO dispatcher; the result is read from
    // shareBitmap rather than returned.
    private suspend fun createBitmapSuspend() {
        withContext(Dispatchers.IO) {
            createShareBitmap()
        }
    }

   // Sets the avatar to a square whose side is 25% of the screen width minus 60dp. For example, on
   // a 1080 px screen where 60dp is 180 px, that is (1080 − 180) × 0.25 = 225 px.
   private fun adjustImageSize() {
       val viewWidth = DisplayUtils.displayMetrics.widthPixels - DisplayUtils.dpToPxCeil(60f)
       var lp = userImageView.getLayoutParams()
       if (lp != null) {
           val `val` = (viewWidth * 0.25).toInt()
           lp.width = `val`
           lp.height = `val`
           userImageView.setLayoutParams(lp)
       }
       sharableView.requestLayout()
   }

   // Draws on a 650×650 canvas in this order: background, circular avatar, its shadow and white
   // ring, logo, and headline text. A missing background or avatar aborts the render, but a
   // missing logo is simply skipped.
   private fun createShareBitmap() {
       shareBitmap = null
       val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
       val output = Bitmap.createBitmap(650, 650, Bitmap.Config.ARGB_8888)
       val canvas = Canvas(output)
       val url: String =  RemoteConfigHolder.getConfig().getInviteAndEarnBgUrl()
       val backgroundBitmap = url.getBitmapSync()
           ?:return
       val img_particle_width = backgroundBitmap.width
       val img_particle_height = backgroundBitmap.height
       canvas.save()

       //create the source and destination for the matrix
       val src = Rect(0, 0, img_particle_width, img_particle_height)
       // The destination is 650 wide and 1950 tall, centred on the canvas. CENTER keeps the aspect
       // ratio, so a 1000×1000 image scales by 0.65 to exactly fill 0..650, and a 1000×3000 image
       // fills the whole box, leaving its middle third visible.
       val dst = Rect(0, -650, 650, 650 * 2)
       val matrix = Matrix()
       matrix.setRectToRect(RectF(src), RectF(dst), Matrix.ScaleToFit.CENTER)
       canvas.drawBitmap(backgroundBitmap, matrix, paint)
       canvas.restore()

       // If this image load fails, the same early return applies and shareBitmap is again left
       // null.
       val image = UserProfile.getDisplayName(user, true, "300x300").getBitmapSync(CircleCrop(), 300, 300)?: return
       canvas.save()
       val matrixAvatar = Matrix()
       // The avatar box is 195 px square and radius is 325. Translating to (325, 325) and then
       // back by half the box puts the avatar's top-left at (227.5, 227.5).
       val size = 650 * 0.3f
       val radius = 650 * 0.5f
       val rect1 = RectF(0f, 0f, size, size)
       val width = 650
       canvas.translate(width / 2.0f, radius)
       canvas.save()
       canvas.translate(-size / 2.0f, -size / 2.0f)
       matrixAvatar.setRectToRect(RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()), rect1, Matrix.ScaleToFit.CENTER)
       canvas.drawBitmap(image, matrixAvatar, paint)
       canvas.restore()

       // The half-size is 97.5. The grey shadow ring (radius 91.5, stroke 16, OUTER blur so only
       // the outside glows) is drawn first, and the white ring at radius 92.5 then covers its
       // body, roughly spanning radii 84.5 to 100.5 over the avatar edge.
       val radiiusAndOffset = size / 2.0f
       val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
       shadowPaint.strokeWidth = 16.0f
       shadowPaint.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER)
       shadowPaint.style = Paint.Style.STROKE
       shadowPaint.color = resourceProvider.getColor(com.dorririx.common.R.color.drawer_text_grey)
       canvas.drawCircle(0f, 0f, radiiusAndOffset - 6, shadowPaint)

       val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
       ringPaint.strokeWidth = 16.0f
       ringPaint.style = Paint.Style.STROKE
       ringPaint.color = Color.WHITE
       canvas.drawCircle(0f, 0f, radiiusAndOffset - 5, ringPaint)
       // Pairs with the save before the avatar and undoes the translation to the centre; the inner
       // save/restore pair only undid the half-box offset.
       canvas.restore()

       //paint logo
       val logo = com.dorririx.core.R.drawable.ic_dorririx_primary_white_logo.getBitmapSync()
       if (logo != null) {
           canvas.save()
           val matrixLogo = Matrix()
           val size1 = 650 * 0.20f
           // Fits the logo into a 325×130 box keeping its aspect ratio. The translations place the
           // box's top-left at (162.5, 87.75), centring it horizontally at 325 with its middle at
           // y = 152.75.
           matrixLogo.setRectToRect(RectF(Rect(0, 0, logo.width, logo.height)), RectF(0f, 0f, radius, size1), Matrix.ScaleToFit.CENTER);
           canvas.translate(width * 0.5f,650 * 0.235f)
           canvas.translate(-radius / 2.0f, -size1 / 2.0f)
           canvas.drawBitmap(logo, matrixLogo, paint)
           canvas.restore()
       }

       // paint text
       if(user != null) {
           paint.color = Color.parseColor("#ffffff")
           paint.textSize = 24f
           paint.typeface = typeface
           val bounds = Rect()
           var promoText = resourceProvider.getString(com.dorririx.common.R.string.join_me_on_dorririx)
           promoText += ": ${user?.getHeadline()}"

           paint.getTextBounds(promoText, 0, promoText.length, bounds)
           canvas.drawText(promoText, ((650 - bounds.width()) / 2).toFloat(), (650 - bounds.height() - 2).toFloat(), paint)
       }
       // Assigned last, so shareBitmap is non-null only after every required step has drawn.
       shareBitmap = output
   }

   // Maps the value to the avatar's loader rather than to view visibility; any value other than
   // VISIBLE hides the loader.
   fun setUserImageVisibility(visibility: Int) {
       if (visibility == View.VISIBLE) userImageView.showLoader()
       else userImageView.hideLoader()
   }

   fun setCrossIconVisibility(visibility: Int) {
       closeIcon.setVisibility(visibility)
   }

   // Decodes the image with the screen height as the size bound and saves it under a name built
   // from the current time in milliseconds, so each call writes a separate file.
   private fun saveImageToGallery(image: String) {
       FileUtils3.saveToFile(image, BitmapUtils.decodeBitmap(image, DisplayUtils.getScreenHeight()),
           "Profile_" + System.currentTimeMillis() + ".jpg")
   }

   // Only notifySecond is overridden, so only that callback from the permission flow carries the
   // two flags on to saveAndShareBitmap.
   private fun requestStoragePermission(saveToGallery: Boolean, shareWhatsapp: Boolean) {
       val permissionEventListener = object :  EventListenerBase() {
           override fun notifySecond(vararg data: Any) {
                saveAndShareBitmap(saveToGallery, shareWhatsapp)
           }
       }
       val permissionRequest = PermissionRequestFactory.createRequest(context,
           7,
           permissionEventListener)
       PermissionHelper.
       requestPermission(context, permissionRequest, resourceProvider.getString(com.dorririx.common.R.string.share_download))
   }

   // The flags choose the target: saveToGallery true means a gallery save, false with
   // shareWhatsapp true means WhatsApp, and both false means the navigator's shareEntity. A fresh
   // Main-dispatcher scope is created each call, and only the job stored in shareJob is tied to
   // the view.
   fun saveAndShareBitmap(saveToGallery: Boolean, shareWhatsapp: Boolean) {
       if (user == null) return

       val scope = CoroutineScope(Dispatchers.Main)
       shareJob = scope.launch {
           createBitmapSuspend()
           if (shareBitmap == null) return@launch
           // The name depends only on the user id, so repeated exports to the same directory reuse
           // one file.
           imagePath = if (saveToGallery)
               "${FileUtils3.getStorageDir(2)}/${user?.id}.jpeg"
           else
               "${FileUtils3.getStorageDir(0)}/${user?.id}.jpeg"

           val destinationFile = File(imagePath)
           try {
               // createNewFile returns false for an existing file, so the exists() check still
               // lets an earlier export be overwritten; an IOException here is caught below.
               val fileCreated = destinationFile.createNewFile()
               if (fileCreated || destinationFile.exists()) {
                   FileUtils3.saveBitmap(shareBitmap, imagePath)

                   if (saveToGallery) {
                       // Registers the file for scanning, then shows a notification whose id is
                       // the path's hash, so repeated saves of the same path reuse one
                       // notification id.
                       AvUtils.scanFile(imagePath)
                       if (imagePath != null && shareBitmap != null) {
                           NotificationUtils.showNotificationWithPreview(
                               context,
                               imagePath!!, shareBitmap!!,
                               resourceProvider.getString(com.dorririx.common.R.string.media_saved_to_gallery),
                               imagePath.hashCode()
                           )
                           ToastUtils.showShortMessage(resourceProvider.getString(com.dorririx.common.R.string.media_saved_to_gallery))
                       }
                   } else {
                       if (imagePath != null && context != null) {
                          if (shareWhatsapp) {
                              getUserEid()
                                  ?.let {
                                      // The text is built from the user loaded by eid. shareText,
                                      // when set, is appended on a new line and takes precedence
                                      // over the formatted profile URL.
                                      var text = ShareHelper2.getShareText(UserProfile.loadUser(it), null, SharedEntity.PROFILE, com.dorririx.common.R.string.hash_tags_list_short, ShareOptions.WHATSAPP, "")
                                      if (shareText != null)
                                          text += "\n" + shareText
                                      else if (user?.getFormattedUrl() != null)
                                          text += "\n" + user?.getFormattedUrl()
                                      // getActivity() may return null here; the value is passed on
                                      // as it is.
                                      WhatsAppSharer.shareToWhatsApp(imagePath, text, getActivity())
                                  }
                          } else {
                              // Sharing happens only when the context resolves to an Activity;
                              // otherwise this branch does nothing.
                              if (ActivityResolver.findActivity(context) is Activity) {
                                  activityFragmentLauncherDelegate.shareEntity(
                                      user,
                                      null,
                                      imagePath,
                                      ActivityResolver.findActivity(context) as Activity,
                                      SharedEntity.PROFILE,
                                      null
                                  )
                              }
                          }
                       }
                   }
               }
           } catch (ex: Exception) {
               // Failures from file creation, writing or sharing are only printed; no message
               // reaches the user.
               ex.printStackTrace()
           }
       }
   }

   fun setUpdateCallBack(updateCallBack: BasicCallBack?) {
       this.updateCallBack = updateCallBack
   }

   fun setProfileViewListener(profileShareViewListener: WebViewListener) {
       this.shareViewListener = profileShareViewListener
   }

   // A null argument falls back to the signed-in profile. If that is also null, an
   // IllegalStateException is logged rather than thrown, and user stays null.
   fun setUser(user: UserProfile?) {
       val resolvedUser = user ?: UserManager.getInstance().profile
       this.user = resolvedUser
       if (resolvedUser == null) {
           crashReportingManagerDelegate.logException(IllegalStateException("Found null user for share profile card in navigation"))
       }
   }

   // Expects setUser to have been called first. The post defers avatar sizing until the view is
   // attached and laid out.
   fun bindData() {
       val imageUrl = RemoteConfigHolder.getConfig().getSettings().getString("profile_share_res");
       backgroundImageView.loadImageWithDefaults(imageUrl)
       sharableView.post {
           adjustImageSize()
       }
       user?.let {
           val title = it.getHeadline()
           userImageView.setUser(user, isCurrentUser(user), true, null)
           val shareTitle = resourceProvider.getString(com.dorririx.common.R.string.join_me_on_dorririx) + ": " + title
           titleView.setText(shareTitle)
           titleView.setTextColor(Color.parseColor("#ffffff"))
           titleView.setTypeface(typeface)
           if (instagramShare != null) {
               if (IntentPackageUtils.isPackageInstalled(getActivity(), "com.instagram.android")) {
                   instagramShare?.setVisibility(View.VISIBLE)
                   instagramShare?.setOnClickListener(this)
               } else {
                   instagramShare?.setVisibility(View.GONE)
               }
           }
           // This second block checks with the application context and decides the final Instagram
           // visibility. Download and copy get their listeners only when instagramShare exists.
           if (instagramShare != null) {
               if (IntentPackageUtils.isPackageInstalled(FragmentUtils.appContext, "com.instagram.android")) {
                   instagramShare?.setVisibility(View.VISIBLE)
                   instagramShare?.setOnClickListener(this)
               } else {
                   instagramShare?.setVisibility(View.GONE)
               }
               download?.setOnClickListener(this)
               copyLayout?.setOnClickListener(this)
           }
           // Only visibility is set here; the WhatsApp click listener was attached in init.
           if (IntentPackageUtils.isPackageInstalled(getActivity(), "com.whatsapp")) {
               whatsappShare?.setVisibility(View.VISIBLE)
           } else {
               whatsappShare?.setVisibility(View.GONE)
           }
       }
   }

   fun setUserImagePath(path: String) {
       userImageView.loadImage(path, 0)
   }

   // The avatar tap acts only for the current user and needs the hosting Activity to be a
   // BaseActivity or absent, because of the cast.
   override  fun onClick(view: View?) {
       when (view?.id) {
           R.id.whatsappShare -> {
               requestStoragePermission(false, true)
           }
           R.id.instaShare -> {
               requestStoragePermission(false, false)
           }
           R.id.download_layout -> {
               requestStoragePermission(true, false)
           }
           R.id.copy_layout -> {
               copyProfileLink()
           }
           R.id.ivUserImage -> {
               if (isCurrentUser(user)) {
                   userImageView.showLoader()
                   activityFragmentLauncherDelegate.
                   showActivityAction(getActivity() as BaseActivity?, object : EventCallbacks {
                       // The action reports back through two callbacks; this first one only clears
                       // the loader and asks the listener to hide.
                       override fun notifyFirst(vararg data: Any) {
                           userImageView.hideLoader()
                           shareViewListener?.onVisibilityChange(View.GONE)
                       }
                       // Empty data does nothing. A String result is shown and saved, then either
                       // posts PROFILE_IMAGE_UPDATED (no updateCallBack and a session user exists)
                       // or is forwarded to the listener and the callback. A non-String result
                       // keeps the loader showing.
                       override fun notifySecond(vararg data: Any) {
                           if (data.isNotEmpty()) {
                               if (getActivity() != null) {
                                   val result = data[0]
                                   if (result is String) {
                                       setUserImagePath(result)
                                       saveImageToGallery(result)
                                       if (updateCallBack == null) {
                                           if (UserSession.getInstance().currentUser != null)
                                               EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_IMAGE_UPDATED)
                                       } else {
                                           shareViewListener?.onNavigate(result)
                                           updateCallBack?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null)
                                       }
                                   } else {
                                       userImageView.showLoader()
                                       shareViewListener?.onVisibilityChange(View.VISIBLE)
                                   }
                               } else {
                                   userImageView.hideLoader()
                                   shareViewListener?.onVisibilityChange(View.GONE)
                               }

                           }
                       }
                   })
               }
           }
           // Closing is left to the listener; the view does not remove itself.
           R.id.btnClose -> {
               shareViewListener?.onClose()
           }
       }
   }

}
