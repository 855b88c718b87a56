/*
 * Shows a story card that suggests up to two contacts to invite, reading the card's contact list
 * from the local database by the bound item's id. fill resets both rows and shows one row for each
 * listed contact. It writes names, numbers, coin amounts and invite text, then starts a
 * cancellable coroutine that looks up contact photos on the IO dispatcher and sets the avatars on
 * the main thread. Each row's invite button shares that contact's share text through WhatsApp,
 * falls back to SMS, and reports the number to the server. The header links open the popup URL
 * with an added fragment, while skip and the primary action go to the pager listener with the card
 * position.
 */
package com.dorririx.storyNavigation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.g_2
import androidx.core.content.ContextCompat
import com.dorririx.android.R
import com.dorririx.core.adapters.BaseRecyclerViewAdapter
import com.dorririx.core.database.local.LocalDatabase
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.setClickListener
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.permission.PermissionManager
import com.dorririx.core.permission.PermissionManager2
import com.dorririx.core.ui.TextDrawable
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.AppContext
import com.dorririx.core.util.DimenUtils
import com.dorririx.core.util.FontUtils
import com.dorririx.core.util.NetworkUtils
import com.dorririx.core.views.RoundedCornerImageView
import com.dorririx.model.Contact
import com.dorririx.storyNavigation.holders.StoryViewHolder
import com.dorririx.util.ContactUtils
import com.dorririx.util.LinkHandler
import com.dorririx.util.ShareUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

/**
 * Layout and click handlers are fixed once in init, but fill can run again with a different item,
 * so every bind resets rows, listeners and the pending photo lookup before applying new data.
 */
class InviteFriendsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : StoryCardView(context, attrs, defStyleAttr) {

    private val upperTextView: TextView
    private val tandCTextView: TextView
    private val skipTextView: TextView
    private val firstUserDetail: View
    private val secondUserDetail: View
    /**
     * Holds the rows for firstUserDetail and secondUserDetail in that order; entry i of each
     * parsed contact list maps to holder i, so contacts beyond the second are never shown.
     */
    private val userDetailHolders: Array<ContactRowHolder>
    /**
     * Computed once at construction, so installing or removing WhatsApp later does not change the
     * icon chosen in init; sharing still falls back to SMS at click time.
     */
    private val whatsAppInstalled: Boolean = DimenUtils.isAppInstalled(
        AppContext.getContext(),
        "com.whatsapp"
    )
    /**
     * Job of the latest avatar lookup; fill cancels it before starting a new one so a slow lookup
     * from an earlier bind cannot set avatars on rows now showing other contacts.
     */
    private var fillJob: Job? = null
    /**
     * Data from the most recent fill, passed unchanged to the pager listener on the invite action.
     */
    private var boundData: JSONObject? = null
    /**
     * The permissions checked before device contacts are read in fill.
     */
    private val permissions = PermissionManager2.forRequest(31, null).permissions
    private val inviteMoreTextView: TextView

    private fun getInviteButtonMessageIcon(): TextDrawable {
        val inviteIcon = context.getString(R.string.icon_text_message)
        return createTextIcon(Color.WHITE, inviteIcon)
    }

    private fun getInviteButtonWhatsAppIcon(): TextDrawable {
        val inviteIcon = context.getString(R.string.icon_whatsapp)
        return createTextIcon(Color.WHITE, inviteIcon)
    }

    private fun getViewBackground(): Drawable {
        return GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ContextCompat.getColor(context, R.color.color_gr_14),
                ContextCompat.getColor(context, R.color.color_gr_13)
            )
        )
    }

    /**
     * Hides both the coin label and the coin image when coinText is null or blank; setFields
     * passes optString output, which is an empty string when the "coin" key is absent, so such a
     * contact shows no coin.
     */
    private fun bindUserDetail(
        detail: ContactRowHolder,
        username: String,
        coinText: String?,
        mobileNumber: String,
        inviteText: String
    ) {
        detail.getUserName()?.text = username
        detail.getCoinText()?.text = coinText
        val visibility = if (coinText.isNullOrBlank()) View.GONE else View.VISIBLE
        detail.getCoinText()?.visibility = visibility
        detail.getCoinImage()?.visibility = visibility
        detail.getMobileNumber()?.text = mobileNumber
        detail.getInviteText().text = inviteText
    }

    /**
     * Left-to-right coral to bright pink fill, one instance shared by both invite buttons.
     */
    private fun createRoundedGradient(radius: Float): Drawable {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                ContextCompat.getColor(context, R.color.coral),
                ContextCompat.getColor(context, R.color.bright_pink)
            )
        )
        gradient.cornerRadius = radius
        return gradient
    }

    /**
     * Builds a square icon 36 dp per side with the text uppercased and drawn in the given color.
     */
    private fun createTextIcon(colorInt: Int, text: String): TextDrawable {
        val iconSize = DimenUtils.dpToPx(36f)
        return TextDrawable.builder()
            .beginConfig()
            .textColor(colorInt)
            .useFont(FontUtils.getTypeface(0))
            .toUpperCase()
            .width(iconSize)
            .height(iconSize)
            .endConfig()
            .build(text)
    }

    /**
     * Posts a JSON body of the form {"phone": number}; it runs on every invite click, whatever the
     * share call returned.
     */
    private fun sendInvitedNotification(number: String) {
        val internalExtra = JSONObject().apply {
            put("phone", number)
        }
        NetworkUtils.sendRequest(0, "/v1/gratify/invited", internalExtra, null, null)
    }

    override fun onPrimaryAction() {
        onInviteClick()
    }

    /**
     * Because apply returns the non-null contact, the fallback branch runs only when no contact
     * matched the number. An empty name gives take(1) = "", so the icon has no letter.
     */
    private fun bindAvatar(contactRowHolder: ContactRowHolder, contact: Contact?, name: String) {
        contact?.apply {
            contactRowHolder.getAvatar().loadImage(imageUrl)
        } ?: run {
            // No contact photo: show the first letter of the name instead
            val drawable = createTextIcon(Color.BLACK, name.take(1).uppercase(Locale.getDefault()))
            contactRowHolder.getAvatar().setImageDrawable(drawable)
        }
    }

    /**
     * Tries WhatsApp for the number first and sends an SMS with the same text only when that call
     * returns false.
     */
    private fun shareInvite(text: String, mobileNumber: String) {
        val shared = ShareUtil.sendWhatsAppToNumber(text, mobileNumber)
        if (!shared) {
            ShareUtil.sendSms(null, null, text, mobileNumber)
        }
    }

    /**
     * Opens the popup URL with every "?" replaced by "#invite?", so "page?a=1" becomes
     * "page#invite?a=1"; a URL without "?" opens unchanged, and a null URL is logged instead of
     * opened.
     */
    private class InviteClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val popupURL = UIPref.getInstance().popupUrl?.replace("?", "#invite?")
            if (null != popupURL) LinkHandler.openUrl(popupURL) else ErrorLogger.logException(IllegalStateException("InviteCard get unexpected invite url for #invite"))
        }
    }

    /**
     * Puts the same icon drawable at the start of each row's invite label.
     */
    private fun setDrawableIntrinsicBounds(drawable: TextDrawable) {
        userDetailHolders.forEach {
            it.getInviteText().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * Works like the invite link but adds the "#tandc?" fragment, for the terms link.
     */
    private class TandCClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val popupURL = UIPref.getInstance().popupUrl?.replace("?", "#tandc?")
            if (null != popupURL) LinkHandler.openUrl(popupURL) else ErrorLogger.logException(IllegalStateException("InviteCard get unexpected invite url fot #tandc"))
        }
    }

    /**
     * With a null object both header texts become null and no row is bound.
     */
    private fun setFields(currentJsonObject: JSONObject?) {
        val contactDetails = currentJsonObject?.optJSONArray("contacts")
        upperTextView.text = currentJsonObject?.optString("title")
        inviteMoreTextView.text = currentJsonObject?.optString("inviteMoreTxt")

        // Each of the following lists is filled by the same index loop, so entry i in every list
        // describes the same contact.
        val numberList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val mobileNumber = optString("phone")
                    numberList.add(mobileNumber)
                }
            }
        }

        val userNameList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val userName = optString("name")
                    userNameList.add(userName)
                }
            }
        }

        val inviteTextList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val inviteText = optString("txt")
                    inviteTextList.add(inviteText)
                }
            }
        }

        val coinList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val coinText = optString("coin")
                    coinList.add(coinText)
                }
            }
        }

        // take caps the rows at the contact count and at two, since only two holders exist; with
        // one contact only the first row is bound, and fill has already hidden the second.
        userDetailHolders.take(numberList.size).forEachIndexed { index, contactRowHolder ->
            bindUserDetail(contactRowHolder, userNameList[index], coinList[index], numberList[index], inviteTextList[index])
        }

    }

    /**
     * Sends the "invite" action with the card position and the data from the last fill.
     */
    override fun onInviteClick() {
        pagerListener?.onAction(position, "invite", boundData)
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    /**
     * Called by the skip label's listener set in init.
     */
    fun onSkip() {
        pagerListener?.onSkip(position)
    }

    override fun fill(data: JSONObject, adapter: BaseRecyclerViewAdapter<*>, viewHolder: StoryViewHolder) {
        super.fill(data, adapter, viewHolder)
        boundData = data
        // Contacts come from the stored object, not from data, whose "id" is the only field used
        // here; a missing entry gives null, which leaves both rows hidden.
        val currentJsonObject = LocalDatabase.getInstance().getJsonObject(data.optString("id"))
        // Placeholder avatar, so a reused row never shows a previous contact's photo while the new
        // lookup runs.
        userDetailHolders.forEach {
            it.getAvatar().setImageResource(R.drawable.user)
        }
        val contactDetails = currentJsonObject?.optJSONArray("contacts")
        // Each row is shown only when a contact exists for it, so a reused view never keeps rows
        // from an earlier bind.
        val contactCount = contactDetails?.length() ?: 0
        firstUserDetail.visibility = if (contactCount >= 1) View.VISIBLE else View.GONE
        secondUserDetail.visibility = if (contactCount >= 2) View.VISIBLE else View.GONE

        // Phone numbers serve both as keys into the contact lookup result and as targets for
        // sharing.
        val numberList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val mobileNumber = optString("phone")
                    numberList.add(mobileNumber)
                }
            }
        }

        val userNameList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val userName = optString("name")
                    userNameList.add(userName)
                }
            }
        }

        // shareTxt is the text that gets sent, while txt, read in setFields, is only the label
        // shown on the button.
        val shareTextList = mutableListOf<String>()
        contactDetails?.let {
            for (i in 0 until contactDetails.length()) {
                contactDetails.optJSONObject(i).apply {
                    val shareText = optString("shareTxt")
                    shareTextList.add(shareText)
                }
            }
        }
        setFields(currentJsonObject)
        fillJob?.cancel()
        val job = SupervisorJob()
        fillJob = job
        // Look up contact photos only when the contacts permission is granted
        CoroutineScope(Dispatchers.Main + job).launch {
            // Without the permission an empty map is used, so every row falls back to the letter
            // icon.
            val contactMap = if (PermissionManager.hasPermissions(permissions)) {
                getContactDetailsByNumber(numberList)
            } else {
                g_2<String, Contact>()
            }
            // Runs on the main dispatcher after the IO lookup returns, so views are touched only
            // on the main thread.
            userDetailHolders.take(numberList.size).forEachIndexed { index, contactRowHolder ->
                val contact = contactMap[numberList[index]]
                bindAvatar(contactRowHolder, contact, userNameList[index])
            }
        }

        // Both rows are cleared first so a row without a contact in this bind keeps no click
        // handler from an earlier one.
        userDetailHolders.forEach {
            it.getInviteFrame().setOnClickListener(null)
        }
        // Each listener captures its own index and reads the lists built in this fill call.
        userDetailHolders.take(numberList.size).forEachIndexed { index, contactRowHolder ->
            contactRowHolder.getInviteFrame().setClickListener(View.OnClickListener {
                shareInvite(shareTextList[index], numberList[index])
                sendInvitedNotification(numberList[index])
            })
        }
    }

    /**
     * Runs the contact query on the IO dispatcher and suspends the caller until the map is ready.
     */
    internal suspend fun getContactDetailsByNumber(numberList: List<String>): g_2<String, Contact> {
        return withContext(Dispatchers.IO) {
            ContactUtils.getContactsByNumber(numberList)
        }
    }

    /**
     * Finds the views of one contact row once, so later binds reuse these references.
     */
    private class ContactRowHolder(view: View) {
        private val inviteText: TextView = view.findViewById(R.id.tvInvite)
        private val inviteButtonFrame: FrameLayout = view.findViewById(R.id.inviteBtnFrameLayout)
        private val avatarImage: RoundedCornerImageView = view.findViewById(R.id.ivUserImageView)
        private val mobileNumberText: TextView = view.findViewById(R.id.tvMobileNumber)
        private val userNameText: TextView = view.findViewById(R.id.tvUserName)
        private val coinText: TextView = view.findViewById(R.id.tvCoin)
        private val coinImage: ImageView = view.findViewById(R.id.ivCoin)

        fun getCoinImage() = coinImage

        fun getCoinText() = coinText

        fun getInviteFrame(): FrameLayout {
            return inviteButtonFrame
        }

        fun getMobileNumber(): TextView {
            return mobileNumberText
        }

        fun getAvatar(): RoundedCornerImageView {
            return avatarImage
        }

        fun getInviteText(): TextView {
            return inviteText
        }

        fun getUserName(): TextView {
            return userNameText
        }
    }

    /**
     * inflate must run before any findViewById, and the holders can be built only after both row
     * views are found; property initializers declared above, such as whatsAppInstalled, have
     * already run here.
     */
    init {
        inflate(context, R.layout.invite_view, this)
        upperTextView = findViewById(R.id.tvUpperText)
        inviteMoreTextView = findViewById(R.id.tvInviteMore)
        tandCTextView = findViewById(R.id.tvTandC)
        skipTextView = findViewById(R.id.tvSkip)
        firstUserDetail = findViewById(R.id.firstUserDetail)
        secondUserDetail = findViewById(R.id.secondUserDetail)

        userDetailHolders = arrayOf(ContactRowHolder(firstUserDetail), ContactRowHolder(secondUserDetail))

        inviteMoreTextView.setClickListener(InviteClickListener())
        skipTextView.setClickListener(View.OnClickListener {
            onSkip()
        })
        tandCTextView.setClickListener(TandCClickListener())

        // A radius of Int.MAX_VALUE is larger than any button, so the buttons get fully rounded,
        // pill-shaped ends.
        val backgroundDrawable = createRoundedGradient(Int.MAX_VALUE.toFloat())
        userDetailHolders.forEach {
            it.getInviteFrame().background = backgroundDrawable
        }
        background = getViewBackground()
        // The icon is fixed here from the install check made at construction, and fill never
        // changes it.
        if (whatsAppInstalled) setDrawableIntrinsicBounds(getInviteButtonWhatsAppIcon()) else setDrawableIntrinsicBounds(getInviteButtonMessageIcon())
    }
}
