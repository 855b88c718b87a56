/*
 * Binds one music row. fill looks up the row's details in EventCache by the model's "id" and shows
 * title, subtitle and info, with optional bold black ranges taken from the model's "rtf" object.
 * It also sets a gradient thumbnail and a favorite control driven by the cached "fav" config. The
 * holder observes FavoriteState only while its view is attached, and onChanged redraws the
 * favorite icon when the changed id matches the bound item. A row click opens an audio preview
 * through CreationNavigationManager and logs an analytics event when a source is known. A favorite
 * click passes the current state to FavoriteUnitView.setFavorite. Gradient indices come from a
 * counter shared by all holders and are written into the looked-up JSON.
 */
package com.dorririx.appComponent.views

import app.adapter.BaseListAdapter
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import eventlog.EventCache
import androidx.lifecycle.Observer
import com.dorririx.creation.R
import com.dorririx.creation.di.CreationComponentHolder
import com.dorririx.creation.util.PlayerUtils
import com.dorririx.common.creation.AVPlayModel
import com.dorririx.common.creation.FavConfigModel
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.AvUtils
import com.dorririx.core.util.FavoriteState
import com.dorririx.core.views.FavoriteUnitView
import activity.ActivityResolver
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import kotlin.jvm.internal.Ref
import navigation.CreationNavigationManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows a music entry whose details come from EventCache (the eid details) under the model's "id".
 * It listens for favorite changes only while attached.
 */
class MusicItemViewHolder(rootView: View) : RecyclerVH<JSONObject>(rootView), Observer<String> {

    /**
     * The !! means the row layout must contain each of these ids, or construction throws.
     */
    private val titleView = rootView.findViewById<TextView>(R.id.text)!!
    private val subTitleView = rootView.findViewById<TextView>(R.id.sub_text)!!
    private val infoView = rootView.findViewById<TextView>(R.id.bottom_text)!!
    private val thumbnailView = rootView.findViewById<ImageView>(R.id.thumbnail)!!

    private val favoriteView = rootView.findViewById<FavoriteUnitView>(com.dorririx.core.R.id.favorite_icon)!!
    /**
     * Holds the cached isFilled flag from the last bind; it is reset to false at the start of
     * every bind.
     */
    private var favoriteSelected = false
    /**
     * Comes from the cached entry's "id", not the model's, and is what refreshFavorite compares
     * against.
     */
    private var itemId: String? = null
    private var itemType: String? =null
    /**
     * Null when the cached entry has no "fav" object; in that case a favorite click does nothing.
     */
    private var favConfig: FavConfigModel? = null
    /**
     * Changed only when the adapter tag is a String, so otherwise it keeps the value from an
     * earlier bind.
     */
    private var source: String? = null
    private var folderId: String? = null

    private val creationNavigationManager: CreationNavigationManager by lazy {
        CreationComponentHolder.getComponent().creationNavigationManager()
    }

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    init {
        favoriteView.setOnClickListener {
            onFavoriteClicked(this, it)
        }
        // Registration follows window attachment, so detached holders get no favourite changes.
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                FavoriteState.favoriteChanges().observeForever(this@MusicItemViewHolder)
            }
            // observeForever has no lifecycle owner, so without this removal the holder would keep
            // receiving changes and stay referenced after detaching.
            override fun onViewDetachedFromWindow(v: View) {
                FavoriteState.favoriteChanges().removeObserver(this@MusicItemViewHolder)
            }
        })
    }

    /**
     * Applies bold and black to each {"st","en"} range over the text. For example, "Hello world"
     * with [{"st":0,"en":5}] styles "Hello". On any failure, such as a missing key, a non-Int
     * value or an out-of-range index, the exception is logged and the text returns with the spans
     * applied so far.
     */
    private fun buildStyledText(text: String, configJSONArray: JSONArray): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(text)
        try {
            configJSONArray.let {
                for (index in 0 until it.length()) {
                    val jsonObject = it[index] as JSONObject
                    // The cast throws ClassCastException when the value is not an Int, for example
                    // a String; the catch below handles it.
                    val start: Int = jsonObject.get("st") as Int
                    val end: Int = jsonObject.get("en") as Int
                    spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        } catch (ex: Exception) {
            crashReportingManager.logException(ex)
        }
        return spannableStringBuilder
    }

    /**
     * Ignores null and empty ids, and redraws only when the id matches the bound item and the
     * favorite control is visible.
     */
    private fun refreshFavorite(contactId: String?) {
        if (contactId == null) return
        if (contactId.isNotEmpty() && contactId == itemId && favoriteView.visibility == View.VISIBLE) {
            favoriteView.refreshState(itemId, favoriteSelected)
        }
    }

    override fun fill(model: JSONObject?, adapter: BaseListAdapter<*>) {
        // With a null model, or no cached entry below, the views keep whatever a previous bind
        // left in them.
        model ?: return

        // getString throws JSONException when the model has no "id".
        val contact = EventCache.getInstance().getJson(model.getString("id")) ?: return

        val title = contact.optString("title")
        var subTitle = contact.optString("subTitle")
        val info = contact.optString("info")
        val imgUrl = contact.optString("imgUrl")
        val url = contact.optString("url")
        val id = contact.optString("id")
        val localPath = contact.optString("localPath")
        // optInt gives 0 when "duration" is absent, so no duration fallback happens for the
        // subtitle.
        val duration = contact.optInt("duration")
        val richTextObject = model.optJSONObject("rtf")

        // A mutable holder read by the click listener, so the listener sees the index chosen in
        // the branch below.
        val gradIndex = Ref.IntRef()
        gradIndex.element = contact.optInt("gradIndex", -1)

        val isLocal = contact.optBoolean("isLocal", false)
        // Null when "src" is absent, and passed on as null to openAudioPreview.
        val src = contact.optString("src", null)

        itemId = id
        itemType = contact.optString("ty")
        //Thumbnail
        val thumbnailBG = if(gradIndex.element == -1) {
            PlayerUtils.createBackgroundDrawable(nextGradientIndex).also {
                contact.put("gradIndex", nextGradientIndex)
                gradIndex.element = nextGradientIndex
                nextGradientIndex++
            }
        } else {
            PlayerUtils.createBackgroundDrawable(gradIndex.element)
        }
        thumbnailBG.cornerRadius = DimensionUtils.convertDpToPx(2f)
        thumbnailView.background = thumbnailBG

        //title
        var titleText: CharSequence?
        val titleJSONArray = richTextObject?.optJSONArray("title")
        if(titleJSONArray != null) {
            titleText = buildStyledText(title, titleJSONArray)
        } else {
            titleText = title
        }
        titleView.text = titleText

        //subtitle
        subTitleView.show()
        // Views are shown first and hidden only when empty, since a recycled holder may still be
        // hidden from the previous item. An empty subtitle falls back to the formatted duration
        // when the duration is positive.
        if(subTitle.isEmpty() && duration > 0) {
            subTitle = AvUtils.formatDuration(duration.toLong()).trim()
        }
        if(subTitle.isNotEmpty()) {
            val subTitleJSONArray = richTextObject?.optJSONArray("subTitle")
            if(subTitleJSONArray != null) {
                subTitleView.text = buildStyledText(subTitle, subTitleJSONArray)
            } else {
                subTitleView.text = subTitle
            }
        } else {
            subTitleView.hide()
        }

        //info
        infoView.show()
        if(info.isNotEmpty()) {
            val infoJSONArray = richTextObject?.optJSONArray("info")
            if(infoJSONArray != null) {
                infoView.text = buildStyledText(info, infoJSONArray)
            } else {
                infoView.text = info
            }
        } else {
            infoView.hide()
        }

        favoriteSelected = false

        val fc = contact.optJSONObject("fav")
        // Hidden by default and shown only when the config is enabled.
        favoriteView.hide()
        if (fc != null) {
            favConfig = FavConfigModel.fromJson(fc)
            favConfig?.let { cf ->
                if (cf.isEnabled) {
                    val fv = cf.isFilled
                    favoriteSelected = fv
                    favoriteView.refreshState(itemId, favoriteSelected)
                    // favText changes only when the config has text; otherwise the control keeps
                    // its existing text.
                    if (cf.text != null) {
                        favoriteView.favText = cf.text
                        favoriteView.setTextStyle(Typeface.DEFAULT, Typeface.BOLD)
                    }
                    favoriteView.show()
                }
            }
        } else {
            favConfig = null
        }


        //Load Image
        thumbnailView.loadImage(imgUrl)
        (adapter.getTag() as? String)?.let {
            source = it
        }
        // Set again on every bind, and null when the adapter's "folder_id" is not a String.
        folderId = adapter.getData2("folder_id") as? String

        itemView.setOnClickListener {
            //open fragment
            id?.let { id ->
                AVPlayModel(url, itemType?:"", title, subTitle, info, imgUrl, gradIndex.element).let { playModel ->
                    itemView.context?.let {
                        // The preview opens only when the view's context resolves to an
                        // AppCompatActivity.
                        ActivityResolver.findActivity(it)?.let { activity ->
                            if (activity is AppCompatActivity) {
                                activity.supportFragmentManager?.let { fm ->
                                    creationNavigationManager.openAudioPreview(fm, playModel, id, favConfig, if (localPath.isNotEmpty()) localPath else null, isLocal, src, source, folderId)
                                }
                            }
                        }
                    }
                }
                // The analytics event is sent only when a source has been set on this or an
                // earlier bind.
                source?.let {
                    Analytics.logEvent(it, "msc_item_click", id, mapOf("folder_id" to folderId), -1)
                }
            }
        }
    }

    /** The id of an item whose favorite state changed (FavoriteState). */
    override fun onChanged(value: String) {
        refreshFavorite(value)
    }

    companion object {
        /**
         * One counter shared by every holder. It only increases and is passed as-is to
         * createBackgroundDrawable.
         */
        private var nextGradientIndex = 0

        private fun onFavoriteClicked(viewHolder: MusicItemViewHolder, view: View) {
            viewHolder.favConfig?.let { cf ->
                viewHolder.favoriteView.setFavorite(viewHolder.itemId, viewHolder.favoriteSelected, cf.favType, viewHolder.source, true)
            }
        }
    }
}
