/*
 * Shows a story page inviting up to two contacts, each with a name, a phone number, an optional
 * coin balance and an invite button. The constructor inflates the layout, wires the header links
 * and builds the backgrounds and the button icon. bindData looks up the contact JSON for the
 * story's "id" in ContactCache and passes it to setFields, which fills or clears the two
 * UserViewHolder rows. bindData then attaches click listeners that open a share flow and report
 * the invite to the server. Kotlin runs property initializers and init blocks in textual order, so
 * the layout must be inflated before any findViewById property below.
 */
package com.dorririx.appComponent.storyNavigation.views

import adapters.RecyclerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.storyNavigation.viewHolders.StoryViewHolder
import com.dorririx.appComponent.util.ShareHelper2
import com.dorririx.common.R as CommonR
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.common.extentions.setDebouncedClickListener
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.PackageUtils
import com.dorririx.common.utils.ViewUtils
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.IntentUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.share.ShareIntentHelper
import contacts.ContactCache
import reporting.CrashReportingManager
import kotlinx.coroutines.Job
import org.json.JSONObject
import resource.ResourceProvider

class InviteFriendsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StoryBaseView(context, attrs, defStyleAttr) {

    private var inviteData: JSONObject? = null
    private var pendingJob: Job? = null

    /**
     * Lazy, so it is resolved on first use, which is the createButtonBackground call in the second
     * init block.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
    private val crashReportingManager: CrashReportingManager by lazy {
        // The `!!()` invokes the nullable dependencies provider and throws if it is null; being
        // lazy, this only happens once a URL turns out to be null.
        AppComponentHolder.getDependencies()!!().crashReporter()
    }

    /**
     * Checked once at construction; the result picks one icon for every invite button.
     */
    private val isWhatsAppInstalled =
        PackageUtils.isPackageInstalled(AppContextHolder.appContext, "com.whatsapp")

    init {
        // Must stay above the findViewById properties, because they run in declaration order and
        // need the inflated children.
        inflate(context, R.layout.invite_view, this)
    }

    private val titleView: TextView = findViewById(R.id.tvUpperText)
    private val inviteMoreView: TextView = findViewById(R.id.tvInviteMore)
    private val termsView: TextView = findViewById(R.id.tvTandC)
    private val skipView: TextView = findViewById(R.id.tvSkip)

    private val firstUserDetailView: View = findViewById(R.id.firstUserDetail)
    private val secondUserDetailView: View = findViewById(R.id.secondUserDetail)

    /**
     * Contact i from the data binds to userViews[i], so index 0 is the first detail row and index
     * 1 is the second.
     */
    private val userViews =
        arrayOf(UserViewHolder(firstUserDetailView), UserViewHolder(secondUserDetailView))

    init {
        inviteMoreView.setDebouncedClickListener(500) {
            // Every "?" is replaced, so "base?ref=1" becomes "base#invite?ref=1". If the
            // preference is null, nothing opens and the exception is only logged.
            val inviteUrl = UIPref.getInstance().inviteEntryURl?.replace("?", "#invite?")
            if (inviteUrl != null) {
                IntentUtils.openUrl(context, inviteUrl)
            } else {
                crashReportingManager.logException(
                    IllegalStateException("InviteCard get unexpected invite url for #invite")
                )
            }
        }
        skipView.setDebouncedClickListener(500) {
            onSkip()
        }
        termsView.setDebouncedClickListener(500) {
            // Same rewrite as the invite link but with "#tandc", so "base?ref=1" becomes
            // "base#tandc?ref=1".
            val termsUrl = UIPref.getInstance().inviteEntryURl?.replace("?", "#tandc?")
            if (termsUrl != null) {
                IntentUtils.openUrl(context, termsUrl)
            } else {
                crashReportingManager.logException(
                    IllegalStateException("InviteCard get unexpected invite url fot #tandc")
                )
            }
        }

        // One fully rounded background shared by all invite buttons
        val buttonBackground = createButtonBackground(Int.MAX_VALUE.toFloat())
        userViews.forEach {
            it.inviteButtonFrame.background = buttonBackground
        }

        // viewBackground is a getter, so each read builds a new GradientDrawable.
        this.setBackground(viewBackground)

        if (isWhatsAppInstalled)
            setDrawableIntrinsicBounds(inviteButtonWhatsAppIcon)
        else
            setDrawableIntrinsicBounds(inviteButtonMessageIcon)
    }

    /**
     * Getters with no backing field, so they are safe to read from the init block above even
     * though they are declared later, and each read builds a new IconDrawable.
     */
    private val inviteButtonMessageIcon: IconDrawable
        get() = buildIcon(Color.WHITE, resourceProvider.getString(CommonR.string.icon_text_message))

    private val inviteButtonWhatsAppIcon: IconDrawable
        get() = buildIcon(Color.WHITE, resourceProvider.getString(CommonR.string.icon_whatsapp))

    private val viewBackground: Drawable
        get() {
            // Vertical gradient from color_gr_14 at the top to color_gr_13 at the bottom.
            val arr = intArrayOf(
                resourceProvider.getColor(CommonR.color.color_gr_14),
                resourceProvider.getColor(CommonR.color.color_gr_13)
            )
            return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, arr)
        }

    /**
     * Horizontal coral-to-pink gradient; the one radius applies to all four corners.
     */
    private fun createButtonBackground(radii: Float): Drawable {
        val arr = intArrayOf(
            resourceProvider.getColor(CommonR.color.coral),
            resourceProvider.getColor(CommonR.color.bright_pink)
        )
        val gradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, arr)
        gradientDrawable.cornerRadius = radii
        return gradientDrawable
    }

    private fun buildIcon(color: Int, icon: String): IconDrawable {
        // The icon is a 36dp square with a transparent background, and the glyph is sized
        // automatically to fit.
        val size = DimensionUtils.dpToPx(36f)
        return IconDrawable.builder()
            .defaults()
            .color(color)
            .background(ViewUtils.solidDrawable(Color.TRANSPARENT))
            .padding()
            .width(size)
            .height(size)
            .autoSize()
            .build(icon)
    }

    /**
     * Sends a JSON body of {"phone": phone} to the invited endpoint; no callbacks are passed, so
     * the response is not handled here.
     */
    private fun postInviteRequest(phone: String) {
        val json = JSONObject()
        json.put("phone", phone)
        NetworkUtils.sendRequest(
            0,
            "/v1/gratify/invited",
            json,
            null,
            null
        )
    }

    /**
     * ShareHelper2 is used only when ShareIntentHelper.tryShare reports failure, so at most one
     * share UI opens per tap.
     */
    private fun shareWithFallback(context: Context, shareText: String, phone: String) {
        val success = ShareIntentHelper.tryShare(context, shareText, phone)
        if (!success) {
            ShareHelper2.share(context, shareText, phone)
        }
    }

    /**
     * Puts the same icon drawable at the start (left) position of every invite button.
     */
    private fun setDrawableIntrinsicBounds(icon: IconDrawable) {
        userViews.forEach {
            it.inviteButton.setCompoundDrawablesWithIntrinsicBounds(
                icon,
                null,
                null,
                null
            )
        }
    }

    private fun bindUser(
        holder: UserViewHolder,
        name: String?,
        balance: String?,
        phone: String?,
        cta: String?
    ) {
        holder.nameView.text = name
        holder.coinView.text = balance
        // A blank balance hides both the coin text and its icon, e.g. the "" that optString
        // returns when "coin" is missing.
        val visibility: Int = if (balance.isNullOrBlank()) {
            GONE
        } else {
            View.VISIBLE
        }
        holder.coinView.visibility = visibility
        holder.coinIconView.visibility = visibility
        holder.phoneView.text = phone
        holder.inviteButton.text = cta
    }

    /**
     * Reports this view's position to positionCallback, if one is set.
     */
    override fun onSkip() {
        positionCallback?.onPositionChanged(position)
    }

    private fun setFields(jo: JSONObject?) {
        // A null jo or a missing "contacts" array yields zero cards, so the loops below never run
        // and the `!!` is never reached on null.
        val cards = jo?.optJSONArray("contacts")

        titleView.text = jo?.optString("title")
        inviteMoreView.text = jo?.optString("inviteMoreTxt")

        // Four parallel lists of equal length, one entry per card, with "" for any missing key.
        val userNums = ArrayList<String>()
        for (i in 0 until (cards?.length() ?: 0)) {
            val obj: JSONObject = cards!!.optJSONObject(i)
            userNums.add(obj.optString("phone"))
        }

        val userNames = ArrayList<String>()
        for (i in 0 until (cards?.length() ?: 0)) {
            val obj: JSONObject = cards!!.optJSONObject(i)
            userNames.add(obj.optString("name"))
        }

        val buttonTitles = ArrayList<String>()
        for (i in 0 until (cards?.length() ?: 0)) {
            val obj: JSONObject = cards!!.optJSONObject(i)
            buttonTitles.add(obj.optString("txt"))
        }

        val coins = ArrayList<String>()
        for (i in 0 until (cards?.length() ?: 0)) {
            val obj: JSONObject = cards!!.optJSONObject(i)
            coins.add(obj.optString("coin"))
        }

        // Clears both rows first, so a row not covered by the current contacts does not keep text
        // from an earlier bind of this reused view.
        userViews.forEach { bindUser(it, null, null, null, null) }

        // take caps the rows at two, so with three contacts only the first two are shown and the
        // rest are ignored.
        val userViewsHolders = userViews.take(userNums.size)
        userViewsHolders.forEachIndexed { index, userViewHolder ->
            bindUser(
                userViewHolder,
                userNames[index],
                coins[index],
                userNums[index],
                buttonTitles[index]
            )
        }
    }

    override fun bindData(
        data: JSONObject,
        adapter: RecyclerAdapter<*>,
        holder: StoryViewHolder
    ) {
        super.bindData(data, adapter, holder)
        this.inviteData = data

        val storyPackId = data.optString("id")
        // With no cache entry for this id, jo is null and the page binds with no contacts.
        val jo: JSONObject? = ContactCache.getContacts()[storyPackId]

        // Resets both avatars to the default image on every bind.
        userViews.forEach {
            it.avatarView.setImageResource(R.drawable.user)
        }

        val cards = jo?.optJSONArray("contacts")
        // The second row is hidden only for exactly one contact. With zero contacts both rows stay
        // visible but are blanked by setFields.
        if (cards != null && cards.length() == 1) {
            secondUserDetailView.visibility = GONE
        } else {
            secondUserDetailView.visibility = View.VISIBLE
        }
        val userNums = ArrayList<String>()
        for (i in 0 until (cards?.length() ?: 0)) {
            val obj: JSONObject = cards!!.optJSONObject(i)
            userNums.add(obj.optString("phone"))
        }

        val shareTexts = ArrayList<String>()
        for (i in 0 until (cards?.length() ?: 0)) {
            val obj: JSONObject = cards!!.optJSONObject(i)
            shareTexts.add(obj.optString("shareTxt"))
        }

        setFields(jo)

        pendingJob?.cancel()
        // Drops the listeners from any earlier bind, so rows beyond the current contact count
        // become inert.
        userViews.forEach {
            it.inviteButtonFrame.setOnClickListener(null)
        }

        val userViewsHolders = userViews.take(userNums.size)
        userViewsHolders.forEachIndexed { index, userViewHolder ->
            userViewHolder.inviteButtonFrame.setDebouncedClickListener(500) {
                // Shares first and then posts the invite. Both use the same index, so the share
                // text and the phone always belong to one contact.
                shareWithFallback(context, shareTexts[index], userNums[index])
                postInviteRequest(userNums[index])
            }
        }
    }

    /**
     * Looks up children inside the given detail view, because both rows use the same child ids.
     */
    private class UserViewHolder(view: View) {
        val inviteButton: TextView = view.findViewById(R.id.tvInvite)
        val inviteButtonFrame: FrameLayout =
            view.findViewById(R.id.inviteBtnFrameLayout)
        val avatarView: RoundedCornerImageView =
            view.findViewById(R.id.ivUserImageView)
        val phoneView: TextView = view.findViewById(R.id.tvMobileNumber)
        val nameView: TextView = view.findViewById(R.id.tvUserName)
        val coinView: TextView = view.findViewById(R.id.tvCoin)
        val coinIconView: ImageView = view.findViewById(R.id.ivCoin)
    }
}
