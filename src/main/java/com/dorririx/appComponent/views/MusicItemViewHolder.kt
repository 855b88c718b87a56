package com.dorririx.appComponent.views

import adapters.RecyclerAdapter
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
import cache.ContactCache
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.util.GradientDrawableProvider
import com.dorririx.common.creation.AVPlayModel
import com.dorririx.common.creation.FavConfigModel
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.AnalyticsLogger
import com.dorririx.core.util.DeviceUtils
import com.dorririx.core.views.FavoriteUnitView
import contexts.ActivityResolver
import reporting.CrashReportingManager
import events.EventManager
import events.EventType
import kotlin.jvm.internal.Ref
import navigation.CreationNavigationManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows a music entry whose details come from ContactCache under the model's "id". It listens for
 * favorite changes only while attached.
 */
class MusicItemViewHolder(rootView: View) : RecyclerVH<JSONObject>(rootView), EventManager.EventListener {

    private val titleView = rootView.findViewById<TextView>(R.id.text)
    private val subTitleView = rootView.findViewById<TextView>(R.id.sub_text)
    private val infoView = rootView.findViewById<TextView>(R.id.bottom_text)
    private val thumbnailView = rootView.findViewById<ImageView>(R.id.thumbnail)

    private val favoriteView = rootView.findViewById<FavoriteUnitView>(com.dorririx.core.R.id.favorite_icon)
    private var favoriteSelected = false
    private var itemId: String? = null
    private var itemType: String? =null
    private var favConfig: FavConfigModel? = null
    private var source: String? = null
    private var folderId: String? = null

    private val creationNavigationManager: CreationNavigationManager by lazy {
        (AppComponentHolder.getDependencies!!.invoke().creationNavigationManager())
    }

    private val crashReportingManager: CrashReportingManager by lazy {
        (AppComponentHolder.getDependencies!!.invoke().crashReportingManager())
    }

    init {
        // Reads the holder's fields when clicked, so it acts on whatever fill bound last.
        favoriteView.setOnClickListener {
            onFavoriteClicked(this, it)
        }
        // Registration follows window attachment, so detached holders get no FAVORITE_CHANGED
        // events.
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                EventManager.getInstance().addObserver(this@MusicItemViewHolder, EventType.FAVORITE_CHANGED)
            }
            override fun onViewDetachedFromWindow(v: View) {
                EventManager.getInstance().removeObserver(this@MusicItemViewHolder, EventType.FAVORITE_CHANGED)
            }
        })
    }

    /**
     * Each config entry needs Int "st" and "en" offsets. For example, {"st":0,"en":4} makes the
     * first four characters bold and black.
     */
    private fun buildStyledText(text: String, configJSONArray: JSONArray): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(text)
        try {
            configJSONArray.let {
                for (index in 0 until it.length()) {
                    val jsonObject = it[index] as JSONObject
                    val start: Int = jsonObject.get("st") as Int
                    val end: Int = jsonObject.get("en") as Int
                    spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        } catch (ex: Exception) {
            // A missing key, a non-Int value or out-of-range offsets stop styling at that entry.
            // Spans set before it are kept, and the plain text is still returned.
            crashReportingManager.logException(ex)
        }
        return spannableStringBuilder
    }

    private fun refreshFavorite(contactId: String?) {
        if (contactId == null) return
        // Acts only when the event names this holder's current item and the favorite view is
        // shown. It re-applies the locally bound favoriteSelected.
        if (contactId.isNotEmpty() && contactId == itemId && favoriteView.visibility == View.VISIBLE) {
            favoriteView.setFavoriteState(itemId, favoriteSelected)
        }
    }

    override fun fill(model: JSONObject?, adapter: RecyclerAdapter<*>) {
        model ?: return

        // Ids missing from the cache bind nothing, so the views keep whatever the previous bind
        // set.
        val contact = ContactCache.getItemMap().get(model.getString("id")) ?: return

        val title = contact.optString("title")
        var subTitle = contact.optString("subTitle")
        val info = contact.optString("info")
        val imgUrl = contact.optString("imgUrl")
        val url = contact.optString("url")
        val id = contact.optString("id")
        val localPath = contact.optString("localPath")
        val duration = contact.optInt("duration")
        val richTextObject = model.optJSONObject("rtf")

        // The mutable box lets the click listener pass the index this bind settles on.
        val gradIndex = Ref.IntRef()
        gradIndex.element = contact.optInt("gradIndex", -1)

        val isLocal = contact.optBoolean("isLocal", false)
        val src = contact.optString("src", null)

        itemId = id
        itemType = contact.optString("ty")
        //Thumbnail
        val thumbnailBG = if(gradIndex.element == -1) {
            // Entries without an index take the next value of the shared counter. The value is
            // written back to the cached contact so later binds reuse the same gradient. For
            // example, the first three unindexed items get 0, 1 and 2.
            GradientDrawableProvider.getGradientDrawable(nextGradientIndex).also {
                contact.put("gradIndex", nextGradientIndex)
                gradIndex.element = nextGradientIndex
                nextGradientIndex++
            }
        } else {
            GradientDrawableProvider.getGradientDrawable(gradIndex.element)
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
        // With no subtitle, a positive duration is formatted in its place. The click listener
        // passes on that same value.
        if(subTitle.isEmpty() && duration > 0) {
            subTitle = DeviceUtils.formatMediaDuration(duration.toLong()).trim()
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

        // Reset so a recycled holder carries no favorite state from its previous item.
        favoriteSelected = false

        val fc = contact.optJSONObject("fav")
        // Stays hidden unless the contact has an enabled "fav" config.
        favoriteView.hide()
        if (fc != null) {
            favConfig = FavConfigModel.fromJson(fc)
            favConfig?.let { cf ->
                if (cf.isEnabled) {
                    val fv = cf.isFavorite
                    favoriteSelected = fv
                    favoriteView.setFavoriteState(itemId, favoriteSelected)
                    if (cf.favText != null) {
                        favoriteView.setFavText(cf.favText)
                        favoriteView.setTextTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    }
                    favoriteView.show()
                }
            }
        } else {
            favConfig = null
        }


        //Load Image
        loadImage(thumbnailView, imgUrl)
        (adapter.getSourceTag() as? String)?.let {
            // A non-String tag leaves source as the previous bind set it.
            source = it
        }
        folderId = adapter.getExtra("folder_id") as? String

        itemView.setOnClickListener {
            //open fragment
            id?.let { id ->
                AVPlayModel(url, itemType?:"", title, subTitle, info, imgUrl, gradIndex.element).let { playModel ->
                    itemView.context?.let {
                        // The preview opens only from an AppCompatActivity. An empty localPath is
                        // passed as null.
                        ActivityResolver.getActivity(it)?.let { activity ->
                            if (activity is AppCompatActivity) {
                                activity.supportFragmentManager?.let { fm ->
                                    creationNavigationManager.openAudioPreview(fm, playModel, id, favConfig, if (localPath.isNotEmpty()) localPath else null, isLocal, src, source, folderId)
                                }
                            }
                        }
                    }
                }
                // Logged only when some bind has set a String source tag.
                source?.let {
                    AnalyticsLogger.logEvent(it, "msc_item_click", id, mapOf("folder_id" to folderId))
                }
            }
        }
    }

    override fun onEvent(id: Int, vararg data: Any?): Boolean {
        when(id) {
            EventType.FAVORITE_CHANGED -> {
                // The first argument is taken as the changed item's id. The handler always returns
                // false.
                if(data.isNotEmpty()) {
                    refreshFavorite(data[0] as? String)
                }
            }
        }
        return false
    }

    companion object {
        /**
         * Shared by all holders, so gradients are handed out in one sequence across every list in
         * the process.
         */
        private var nextGradientIndex = 0

        private fun onFavoriteClicked(viewHolder: MusicItemViewHolder, view: View) {
            viewHolder.favConfig?.let { cf ->
                viewHolder.favoriteView.toggleFavorite(viewHolder.itemId, viewHolder.favoriteSelected, cf.favType, viewHolder.source, true)
            }
        }
    }
}
