/*
 * Builds a screen that shares a referral invite to WhatsApp, Facebook, Instagram or the clipboard.
 * On creation it reads the referral code from the arguments and builds a Firebase dynamic link.
 * The long form is stored at once, and a short form replaces it in shareLink when Firebase
 * answers. WhatsApp and Instagram first request a permission; saveAndShareBitmap then draws a
 * 500-pixel square invite card off the main thread, writes it as a JPEG and hands the path to
 * ShareUtil. Facebook draws and shares the card directly when its app is installed, otherwise it
 * shares the link; the card, file path, link and user live in fields these steps read and
 * overwrite.
 */
package com.dorririx.fragments

import android.app.Activity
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
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.dorririx.android.R
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.imageLoading.loadBitmap
import com.dorririx.core.imageLoading.transforms.CircleTransform
import com.dorririx.core.kotlinExtensions.getUniversalContext
import com.dorririx.core.kotlinExtensions.isPackageInstalled
import com.dorririx.core.kotlinExtensions.setClickListener
import com.dorririx.core.models.CustomFont
import com.dorririx.core.models.ProfileModel
import com.dorririx.core.permission.PermissionManager
import com.dorririx.core.permission.PermissionManager2
import com.dorririx.core.util.AndroidUtilities
import com.dorririx.core.util.BitmapUtils
import com.dorririx.core.util.Callback
import com.dorririx.core.util.ClipboardUtils
import com.dorririx.core.util.ContextHelper
import com.dorririx.core.util.FileUtils
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.core.util.MediaSaver
import com.dorririx.core.util.DorririxFirebaseConfig
import com.dorririx.core.views.IconUnitView
import common.util.setVisible
import com.dorririx.util.ShareUtil
import com.dorririx.util.ShareUtil.SharedEntity
import analytics.event.tracking.EventTracker
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteAndEarnFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set from the logged-in user in onViewCreated. saveAndShareBitmap does nothing while it is
     * null, and the card and file name read its name, username and image URLs.
     */
    private var user: ProfileModel? = null
    /**
     * Last drawn invite card. drawInviteCard replaces it only when both the background and the
     * profile image load, so a failed draw leaves the previous card, or null before the first
     * successful one.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Path of the last JPEG chosen by saveAndShareBitmap. The Facebook link-share path passes it
     * along as is, so it is null if nothing was saved yet.
     */
    private var imagePath: String? = null
    private var referralCode: String? = null
    private lateinit var titleView: TextView
    private lateinit var bgView: View
    private lateinit var whatsAppView: IconUnitView
    private lateinit var fbView: IconUnitView
    private lateinit var instaView: IconUnitView
    private lateinit var copyView: IconUnitView
    private lateinit var bottomView: View
    /**
     * Holds the long dynamic link right after onCreate and is overwritten by the short link once
     * Firebase answers. The clipboard, the WhatsApp text and the Facebook link share read
     * whichever value is current.
     */
    private var shareLink: String? = null
    private lateinit var whatsAppLayout: View
    private lateinit var fbLayout: View
    private lateinit var instaLayout: View

    /**
     * Adds the s_ext=true parameter to the current link. The toast and closing the screen happen
     * only when the copy reports success, so a failed copy leaves the screen open with no message.
     */
    private fun copyLinkToClipboard() {
        val link = FileUtils.addParam(shareLink, "s_ext=true")
        if (ClipboardUtils.copy(ContextHelper.getContext(), link)) {
            AndroidUtilities.showToast(R.string.copied_to_clipboard)
            popBack()
        }
    }

    /**
     * Needs referralCode already read from the arguments, which is why onCreate calls it after
     * reading them. Example: a code of AB12 makes the app download URL with referralCode=AB12
     * appended the deep link, wrapped under the configured domain prefix with Android parameters
     * for this app's package.
     */
    private fun createShareLink() {
        val referralUri = Uri.parse(ShareUtil.getAppDownloadUrl()).
            buildUpon().appendQueryParameter("referralCode", referralCode).
            build()

        val domainUriPrefix = DorririxFirebaseConfig.getInstance().domainPrefix

        val dynamicLinkBuilder = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()

        dynamicLinkBuilder
            .setLink(referralUri)
            .setDomainUriPrefix(domainUriPrefix)
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder(ContextHelper.applicationContext.packageName).build()
            )
        // The long link is built locally with no network call, so shareLink is usable at once even
        // if the short-link request never completes.
        val dynamicLink = dynamicLinkBuilder.buildDynamicLink()

        shareLink = dynamicLink.uri.toString()
        //the long link is used until the short dynamic link is received and saved.

        try {
            val dynamicShortLinkBuilder = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
            dynamicShortLinkBuilder.setLongLink(dynamicLink.uri)
            val task = dynamicShortLinkBuilder.buildShortDynamicLink()
            // The listener is bound to the activity, so Play Services removes it when that
            // activity stops; a result arriving after that is ignored and shareLink keeps the long
            // link.
            task.addOnCompleteListener(requireActivity(), object :
                OnCompleteListener<ShortDynamicLink> {
                override fun onComplete(task: Task<ShortDynamicLink>) {
                    if (task.isSuccessful) {
                        val result: ShortDynamicLink = task.result
                        val shortLink: Uri? = result.shortLink
                        shareLink = shortLink.toString()
                    } else {
                        // On failure the link goes back to the long form built above.
                        shareLink = dynamicLink.uri.toString()
                    }
                }
            })
        } catch (e: IllegalStateException) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * Draws the card in layers on a 500x500 ARGB bitmap: background, title, circular profile
     * picture with two rings, name, a fixed tagline and the small avatar. It runs from
     * createBitmap on the IO dispatcher. If the background is missing nothing else is drawn, and
     * nothing is stored unless the profile picture also loads.
     */
    private fun drawInviteCard() {
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        val shareBitmap = Bitmap.createBitmap(INVITE_CARD_SIZE, INVITE_CARD_SIZE, Bitmap.Config.ARGB_8888)
        val shareCanvas = Canvas(shareBitmap)
        val activeBgUrl = DorririxFirebaseConfig.getInstance().inviteAndEarnBgUrl
        val bitmap = loadBitmap(activeBgUrl)
        var width: Int
        var height: Int
        if (bitmap != null) {
            width = bitmap.width
            height = bitmap.height
            shareCanvas.save()
            var matrix = Matrix()
            // Maps the background into a 500x1500 box centred on the card, keeping aspect ratio.
            // Example: a 1000x1000 image scales by min(500/1000, 1500/1000)=0.5 to 500x500 and
            // covers the card exactly; a 1000x3000 image also scales by 0.5 to 500x1500, and the
            // canvas clips the 500 pixels above and below.
            matrix.setRectToRect(
                RectF(Rect(0, 0, width, height)),
                RectF(Rect(0, -INVITE_CARD_SIZE, INVITE_CARD_SIZE, INVITE_CARD_SIZE * 2)),
                Matrix.ScaleToFit.CENTER
            )
            shareCanvas.drawBitmap(bitmap, matrix, bgPaint)
            shareCanvas.restore()
            val invitationPaint = TextPaint()
            invitationPaint.color = Color.WHITE
            invitationPaint.isAntiAlias = true
            invitationPaint.textSize = AndroidUtilities.sp(ContextHelper.getContext(), 24).toFloat()
            invitationPaint.typeface = CustomFont(
                "Savoye-Let-Plain.ttf",
                "fonts/Savoye-Let-Plain.ttf"
            ).typeface


            // With FILL_AND_STROKE, the half-dp stroke thickens the script glyphs beyond their
            // plain fill.
            invitationPaint.strokeWidth = (AndroidUtilities.dp(0.5f)).toFloat()

            invitationPaint.style = Paint.Style.FILL_AND_STROKE

            var layout = StaticLayout(
                "Invitation From",
                invitationPaint,
                (shareCanvas.width * 0.95f).toInt(),
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0.0f,
                false
            )

            shareCanvas.save()
            // Layout width is 475, 95% of 500, so x is (500-475)/2 = 12 with integer division, and
            // the title's top sits at y = 30.
            shareCanvas.translate(((INVITE_CARD_SIZE - layout.width) / 2).toFloat(), (INVITE_CARD_SIZE * 0.06).toFloat())
            layout.draw(shareCanvas)
            shareCanvas.restore()

            // Loaded at the card size with CircleTransform applied. A null result skips every
            // later layer and leaves the field unset.
            val profileBitmap = loadBitmap(ProfileModel.getImageUrl(user, true, "300x300"), CircleTransform(), INVITE_CARD_SIZE, INVITE_CARD_SIZE)

            if (profileBitmap != null) {
                shareCanvas.save()
                val matrix2 = Matrix()
                val profilePictureSize = INVITE_CARD_SIZE * 0.5f
                val profileOriginY = INVITE_CARD_SIZE * 0.46f
                val profilePictureRect = RectF(0f, 0f, profilePictureSize, profilePictureSize)
                // The outer save moves the origin to the picture centre (250, 230). The inner save
                // shifts by half the 250-pixel size so the picture fills (125,105)-(375,355), then
                // is undone so the rings can be drawn around the centre.
                shareCanvas.translate(INVITE_CARD_SIZE / 2f, profileOriginY)
                shareCanvas.save()
                shareCanvas.translate(-profilePictureSize / 2f, -profilePictureSize / 2f)
                matrix2.setRectToRect(
                    RectF(Rect(0, 0, profileBitmap.width, profileBitmap.height)),
                    profilePictureRect,
                    Matrix.ScaleToFit.CENTER
                )
                shareCanvas.drawBitmap(profileBitmap, matrix2, bgPaint)
                shareCanvas.restore()

                val rBorder = profilePictureSize / 2f

                val outerRing = Paint(Paint.ANTI_ALIAS_FLAG)
                outerRing.strokeWidth = 16f
                outerRing.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER)
                outerRing.style = Paint.Style.STROKE
                outerRing.color = ContextCompat.getColor(ContextHelper.getContext(), R.color.drawer_text_grey)

                // Radius 125-6=119 with a 16-pixel stroke covers 111 to 127. The OUTER blur paints
                // only a soft grey glow outside that band.
                shareCanvas.drawCircle(0f, 0f, rBorder - 6, outerRing)

                val innerRing = Paint(Paint.ANTI_ALIAS_FLAG)
                innerRing.strokeWidth = 16f
                innerRing.style = Paint.Style.STROKE
                innerRing.color = Color.WHITE

                // The white ring at radius 120 covers 112 to 128 and lies over the grey band, so
                // only the blurred edge of the grey ring shows.
                shareCanvas.drawCircle(0f, 0f, rBorder - 5, innerRing)

                // Pops the centre translation, returning to card coordinates for the text below.
                shareCanvas.restore()

                val finePaint = TextPaint()
                finePaint.color = Color.WHITE
                finePaint.isAntiAlias = true
                finePaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                finePaint.textSize = AndroidUtilities.sp(ContextHelper.getContext(), 12).toFloat()

                // The name layout starts at y = 390, which is 78% of the card.
                val nameOriginY = INVITE_CARD_SIZE * 0.78

                val nameText = user?.name
                layout = StaticLayout(nameText, finePaint, (shareCanvas.width * 0.95f).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
                shareCanvas.save()
                shareCanvas.translate(((INVITE_CARD_SIZE - layout.width) / 2).toFloat(), nameOriginY.toFloat())
                layout.draw(shareCanvas)
                shareCanvas.restore()

                val descPaint = TextPaint()
                descPaint.color = Color.WHITE
                descPaint.isAntiAlias = true
                descPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                descPaint.textSize = AndroidUtilities.sp(ContextHelper.getContext(), 6).toFloat()

                // The tagline starts below the name by the name layout's height plus 2 dp, so a
                // name that wraps onto two lines pushes it down.
                val descriptionOriginY = nameOriginY.toInt() + layout.height + (AndroidUtilities.dpWithContext(2, ContextHelper.getContext())).toFloat()
                val descText = "A Proud Dorririx User"
                layout = StaticLayout(descText, descPaint, (shareCanvas.width * 0.95f).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
                shareCanvas.save();
                shareCanvas.translate(((INVITE_CARD_SIZE - layout.width) / 2).toFloat(), descriptionOriginY)
                layout.draw(shareCanvas)
                shareCanvas.restore()

                // Requested at 66x66 to match AVATAR_CARD_SIZE, and drawn at its loaded size
                // without a scaling matrix.
                val avatarBitmap = loadBitmap(user?.getAvatarUrl("56x56"), null, 66, 66)

                if (avatarBitmap != null) {
                    shareCanvas.save()
                    // With a 250-pixel picture, the top-left lands at x = 250 - 33 + 62.5 = 279.5
                    // and y = 230 - 33 + 100 = 297, below and to the right of the picture centre.
                    shareCanvas.drawBitmap(avatarBitmap, (profilePictureSize - (AVATAR_CARD_SIZE / 2f) + (profilePictureSize / 4f)) ,
                        profileOriginY - (AVATAR_CARD_SIZE / 2f) + (profilePictureSize / 2.5f),  bgPaint)
                    shareCanvas.restore()
                }
                // Only this line publishes the card, so the field changes solely when the
                // background and the profile picture both loaded.
                this.shareBitmap = shareBitmap
            }
        }
    }



    /**
     * The callback's onResult calls saveAndShareBitmap without inspecting the data it receives.
     * The request code and message are handed to the permission managers as they are.
     */
    private fun requestSharePermission(isDownload: Boolean, isWhatsApp: Boolean) {
        PermissionManager.requestPermission(
            PermissionManager2.createRequest(34, object : Callback {
                override fun onResult(vararg data: Any?) {
                    saveAndShareBitmap(isDownload, isWhatsApp)
                }
            }),
            ContextHelper.getContext().resources.getString(R.string.share_download)
        )
    }

    /**
     * Runs in a new scope on the Default dispatcher, not tied to the fragment's lifecycle, so
     * closing the screen does not cancel the logging.
     */
    private fun trackEvent(event: String) {
        CoroutineScope(Dispatchers.Default).launch {
            val props = ArrayMap<String, String>()
            props["action"] = event
            EventTracker.logEvent("invite_earn_share", props)
        }
    }

    /**
     * Order matters: the card is drawn first, then the path is built from the username, then the
     * file is written, and only then does the gallery or a share target get it. Drawing runs on IO
     * through createBitmap, while the rest runs on Main.
     */
    fun saveAndShareBitmap(isDownload: Boolean, isWhatsApp: Boolean) {
        if (user == null) return
        CoroutineScope(Dispatchers.Main).launch {
            createBitmap()
            if (isDownload) {
                // Download and share use different storage directories from
                // FileUtils.getStorageDir, but the file name is username.jpeg in both, the same on
                // every call for a given user.
                imagePath = FileUtils.getStorageDir(2).toString() + "/" + user?.username + ".jpeg"
            } else {
                imagePath = FileUtils.getStorageDir(0).toString() + "/" + user?.username + ".jpeg"
            }

            try {
                val file = File(imagePath)
                // This proceeds whether the file was just created or already existed. Any
                // exception here, including from file creation, is logged and a toast is shown.
                if (file.createNewFile() || file.exists()) {
                    BitmapUtils.saveBitmap(shareBitmap, imagePath)
                    if (isDownload) {
                        AndroidUtilities.scanFile(imagePath)
                        // Path and card are asserted non-null for MediaSaver. If the card was
                        // never drawn, nothing goes to the gallery and the screen stays open.
                        if (imagePath != null && shareBitmap != null) {
                            val toastDownText = AndroidUtilities.getString(R.string.media_saved_to_gallery)
                            MediaSaver.saveToGallery(imagePath!!, shareBitmap!!, toastDownText)
                            AndroidUtilities.showToast(ContextHelper.getContext().resources.getString(R.string.media_saved_to_gallery))
                            popBack()
                        }
                    } else if (context != null) {
                        // Reached only while the fragment has a context. The WhatsApp text gets
                        // the current link on its own line, so a short link that has arrived by
                        // now is used, else the long one.
                        if (isWhatsApp) {
                            user?.run {
                                var shareText = ShareUtil.formatShareText(this, null,
                                    ShareUtil.SharedEntity.INVITE_EARN, R.string.hash_tags_list_short,
                                    ShareUtil.ShareOptions.WHATSAPP, "", referralCode)
                                shareText = if (shareLink != null) "$shareText\n$shareLink" else shareText
                                ShareUtil.shareToWhatsAppDefault(imagePath, shareText, activity)
                            }
                        } else {
                            // The Instagram share needs an Activity, so it is skipped when the
                            // shared context is not one.
                            if (ContextHelper.getContext() is Activity) {
                                ShareUtil.shareImageToInstagram(imagePath, ContextHelper.getContext() as Activity, SharedEntity.INVITE_EARN, null, referralCode)
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                AndroidUtilities.showToast("Could not save the image")
            }
        }
    }

    /**
     * Suspends the caller until drawing finishes on IO, so code after it sees the updated
     * shareBitmap field.
     */
    private suspend fun createBitmap() {
        withContext(Dispatchers.IO) {
            drawInviteCard()
        }
    }

    /**
     * Builds a filled oval in the given colour. requireContext throws if the fragment is detached,
     * so call it only after attach, as onViewCreated does.
     */
    fun createCircleDrawable(@ColorRes resId: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ContextCompat.getColor(
            requireContext(), resId
        ))
    }

    /**
     * bg_view closes the screen. The other ids log an event first and then share or copy.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bg_view -> popBack()
            R.id.whatsApp_view -> {
                trackEvent("whatsapp_clicked")
                requestSharePermission(false, true)
            }
            R.id.fb_view -> {
                trackEvent("fb_clicked")
                activity?.run {
                    val pm = getUniversalContext(context).packageManager
                    // If the Facebook app is present, the card is drawn and shared as an image. If
                    // it is absent, the link is shared with the user's name as title and the
                    // referral text.
                    if (pm.isPackageInstalled("com.facebook.katana")) {
                        CoroutineScope(Dispatchers.Main).launch {
                            createBitmap()
                            // Skips sharing with no message if no card has been drawn
                            // successfully.
                            shareBitmap?.run {
                                ShareUtil.shareImageToFacebook(
                                    user,
                                    null,
                                    shareBitmap,
                                    activity,SharedEntity.INVITE_EARN, null,
                                    referralCode
                                )
                            }

                        }
                    } else {
                        // imagePath here is whatever the last WhatsApp, Instagram or download save
                        // produced, or null if none ran in this fragment.
                        ShareUtil.shareLinkToFacebookFull(
                            user,
                            null,
                            "${user?.name} | Dorririx",
                            String.format(
                                AndroidUtilities.getString(R.string.invite_and_earn_text),
                                referralCode
                            ),
                            shareLink,
                            imagePath,
                            activity,
                            SharedEntity.INVITE_EARN,
                            null
                        )
                    }
                }
            }
            R.id.insta_view -> {
                trackEvent("insta_clicked")
                requestSharePermission(false, false)
            }
            R.id.copy_layout -> {
                trackEvent("copy_to_clipboard")
                copyLinkToClipboard()
            }
        }
    }

    companion object {
        /**
         * Side length in pixels of the square invite card. Every layout position in drawInviteCard
         * is a fraction of it.
         */
        private const val INVITE_CARD_SIZE = 500
        private const val AVATAR_CARD_SIZE = 66

        /**
         * Reads only the referralCode query parameter from the URL. A URL whose query has
         * referralCode=AB12 gives AB12, and one without it gives null.
         */
        fun newInstance(url: String): InviteAndEarnFragment {
            val fragment = InviteAndEarnFragment()
            val parsed = Uri.parse(url)

            val bundle = Bundle().apply {
                putString("referralCode", parsed.getQueryParameter("referralCode"))
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
            super.onDestroyView()
    }

    /**
     * The code must be read before createShareLink runs, because the link embeds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            referralCode = getString("referralCode")
        }

        createShareLink()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.invite_earn_share_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.csuv_title_text)
        bottomView = view.findViewById(R.id.bottom_view)
        bgView = view.findViewById(R.id.bg_view)
        whatsAppView = view.findViewById(R.id.whatsApp_view)
        whatsAppLayout = view.findViewById(R.id.whatsApp_layout)
        fbView = view.findViewById(R.id.fb_view)
        fbLayout = view.findViewById(R.id.fb_layout)
        instaView = view.findViewById(R.id.insta_view)
        instaLayout = view.findViewById(R.id.insta_layout)
        copyView = view.findViewById(R.id.copy_layout)
        // user is set here, after onCreate, so the link does not depend on it, but every card and
        // share step does.
        user = LoginUserConfig.getInstance().user
        val cornerVal = AndroidUtilities.dp(18f)

        bottomView.background = GradientDrawable().apply {
            setColor(Color.parseColor("#f5f5f5"))
            // The eight radii go in corner pairs: top-left, top-right, bottom-right, bottom-left.
            // So only the top corners are rounded, by 18 dp.
            cornerRadii = floatArrayOf(cornerVal.toFloat(), cornerVal.toFloat(), cornerVal.toFloat(), cornerVal.toFloat(), 0f, 0f, 0f, 0f)
        }

        titleView.background = GradientDrawable().apply {
            setColor(Color.parseColor("#FFFFFF"))
            cornerRadii = floatArrayOf(cornerVal.toFloat(), cornerVal.toFloat(), cornerVal.toFloat(), cornerVal.toFloat(), 0f, 0f, 0f, 0f)
        }

        whatsAppView.background = createCircleDrawable(R.color.whats_icon_color)
        fbView.background = createCircleDrawable(R.color.facebook_icon_color)
        instaView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            orientation = GradientDrawable.Orientation.TL_BR
            colors = intArrayOf(
                ContextCompat.getColor(view.context, R.color.instagram_1),
                ContextCompat.getColor(view.context, R.color.instagram_2),
                ContextCompat.getColor(view.context, R.color.instagram_3),
                ContextCompat.getColor(view.context, R.color.instagram_4),
                ContextCompat.getColor(view.context, R.color.instagram_5),
                ContextCompat.getColor(view.context, R.color.instagram_6),
                ContextCompat.getColor(view.context, R.color.instagram_7),
                ContextCompat.getColor(view.context, R.color.instagram_8),
                ContextCompat.getColor(view.context, R.color.instagram_9),
                ContextCompat.getColor(view.context, R.color.instagram_10)
            )
        }
        // copyView was looked up by copy_layout, which matches the copy_layout branch in onClick.
        listOf(bgView, whatsAppView, fbView, instaView, copyView).forEach { it.setClickListener(this) }

        // Each share row is shown only when its app is installed. The copy row is always visible.
        whatsAppLayout.setVisible(AndroidUtilities.isAppInstalled(activity, "com.whatsapp"))
        fbLayout.setVisible(AndroidUtilities.isAppInstalled(activity, "com.facebook.katana"))
        instaLayout.setVisible(AndroidUtilities.isAppInstalled(activity, "com.instagram.android"))
    }
}
