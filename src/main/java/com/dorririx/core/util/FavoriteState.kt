/*
 * Keeps an in-memory record of which stories the user has favorited or unfavorited while the
 * process runs, and this record overrides the state each caller passes in. addFavorite and
 * removeFavorite update the two id sets at once, emit the id through LiveData and the event bus,
 * log analytics, and then send the request. The network callbacks confirm the change, or roll it
 * back when the request fails or the response lacks an accepted "gsc" code. Ids never toggled here
 * fall back to the caller's initial state.
 */
package com.dorririx.core.util

import app.analytics4.AnalyticsTracker
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.common.R
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import app.events2.AnalyticsEvent
import app.events2.EventManager
import org.json.JSONException
import org.json.JSONObject
import resource.ResourceProvider

/**
 * As a Kotlin object, the sets and LiveData below are one process-wide instance shared by every
 * caller, and nothing here persists them across restarts.
 */
object FavoriteState {
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    /**
     * Resolved lazily on the first request, so CoreComponentHolder.dependenciesProvider must be
     * set by then or the !! throws.
     */
    private val networkApiCall: NetworkClient by lazy {
        CoreComponentHolder.dependenciesProvider!!.invoke().networkClient
    }
    /**
     * applyFavorite and applyUnfavorite each add to one set and remove from the other, so an id
     * sits in at most one of these sets.
     */
    private val favoriteIds = HashSet<String>()
    private val unfavoriteIds = HashSet<String>()
    /**
     * Carries only the changed id, not its new state; observers read the state back through
     * isFavorite. postValue may coalesce rapid changes, so observers can miss intermediate ids.
     */
    val favoriteStates = MutableLiveData<String>()

    /**
     * Emits the id of each story whose favorite state changed here.
     */
    @JvmStatic
    fun favoriteChanges(): LiveData<String> = favoriteStates

    /**
     * A null id is always false. An id in favoriteIds only returns true and an id in unfavoriteIds
     * returns false, whatever initialFavoriteState says. Only an id in neither set returns
     * initialFavoriteState.
     */
    @JvmStatic
    fun isFavorite(eid: String?, initialFavoriteState: Boolean): Boolean {
        if (eid == null)
            return false
        return if (favoriteIds.contains(eid) || unfavoriteIds.contains(eid)) {
            if (favoriteIds.contains(eid) && !unfavoriteIds.contains(eid)) {
                return true
            }
            false
        } else {
            initialFavoriteState
        }
    }

    /**
     * Local state changes before the request is sent, so the UI reflects the tap at once; a null
     * storyId skips state, analytics and network alike. showToast only governs the confirmation
     * toast and the network-failure toast.
     */
    @JvmStatic
    fun addFavorite(context: Context, storyId: String?, storyType: String, source: String?, showToast: Boolean) {
        if (storyId != null) {
            applyFavorite(storyId)
            trackFavoriteEvent(storyId, source, true)
            postAddFavorite(context, storyId, storyType, showToast)
        }
    }

    /**
     * Unlike addFavorite there is no toast option, so both confirmation and rollback happen
     * without any toast.
     */
    @JvmStatic
    fun removeFavorite(context: Context, storyId: String?, storyType: String, source: String?) {
        if (storyId != null) {
            applyUnfavorite(storyId)
            trackFavoriteEvent(storyId, source, false)
            postRemoveFavorite(context, storyId, storyType)
        }
    }

    /**
     * The early return keeps emissions to real changes; for example, when an add is confirmed
     * while the id is still favorited, this call does nothing and emits nothing.
     */
    private fun applyFavorite(id: String) {
        if (favoriteIds.contains(id) && !unfavoriteIds.contains(id))
            return

        favoriteIds.add(id)
        unfavoriteIds.remove(id)
        favoriteStates.postValue(id)
        EventManager.getInstance().postEvent(AnalyticsEvent.FAVORITE_STATE_CHANGED, id)
    }

    /**
     * Mirror of applyFavorite: returns early without emitting when the id is already unfavorited.
     */
    private fun applyUnfavorite(id: String) {
        if (!favoriteIds.contains(id) && unfavoriteIds.contains(id))
            return

        favoriteIds.remove(id)
        unfavoriteIds.add(id)
        favoriteStates.postValue(id)
        EventManager.getInstance().postEvent(AnalyticsEvent.FAVORITE_STATE_CHANGED, id)
    }

    /**
     * true reverts an add by unfavoriting the id, and only this branch can show the error toast.
     * false reverts a removal by favoriting it again.
     */
    private fun rollbackFavorite(context: Context, statusBeforeClick: Boolean, id: String, showToast: Boolean) {
        if (statusBeforeClick) {
            if (showToast) {
                showFavoriteToast(context, false) // error
            }
            applyUnfavorite(id)
        } else {
            applyFavorite(id)
        }
    }

    /**
     * Uses the same path as the removal request, built from the story id, the current user id and
     * the storyType query value; only the client method and callback differ.
     */
    private fun postAddFavorite(context: Context, id: String, storyType: String, showToast: Boolean) {
        networkApiCall.postJsonWithCode(
                0,
                "/favorite/v1/entity/" + id + "/" + UserManager.getInstance().getId() + "?ty=" + storyType,
                null,
                JSONObject(),
                null,
                true,
                AddFavoriteCallback(context, id, showToast)
        )
    }

    /**
     * result true shows the added-to-favorites text, false the generic error. The toast is built
     * on the app context while its views use the passed context, and it sits top-centre, 8dp down.
     */
    private fun showFavoriteToast(context: Context, result: Boolean) {
        val toastMessage = if (result)
            resourceProvider.getString(R.string.added_to_favorites)
        else
            resourceProvider.getString(R.string.oops_something_went_wrong)

        val toast = Toast(FragmentUtils.appContext)
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPxCeil(8f))
        val offsetVerticalPx = DisplayUtils.dpToPxCeil(6f)
        val offsetHorizontalPx = DisplayUtils.dpToPxCeil(22f)

        val toastTextView = TextView(context)
        toastTextView.text = toastMessage
        toastTextView.setTextColor(Color.parseColor("#424242"))
        toastTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        toastTextView.gravity = Gravity.CENTER

        val toastCardView = CardView(context)
        toastCardView.addView(toastTextView)
        toastCardView.setContentPadding(offsetHorizontalPx, offsetVerticalPx, offsetHorizontalPx, offsetVerticalPx)
        toastCardView.setCardBackgroundColor(Color.WHITE)
        toastCardView.radius = DisplayUtils.dpToPxCeil(40f).toFloat()
        toastCardView.cardElevation = DisplayUtils.dpToPxCeil(40f).toFloat()
        toast.view = toastCardView
        toast.show()
    }

    private fun postRemoveFavorite(context: Context, id: String, storyType: String) {
        networkApiCall.postJsonWithCallback(
                0,
                "/favorite/v1/entity/" + id + "/" + UserManager.getInstance().getId() + "?ty=" + storyType,
                JSONObject(),
                RemoveFavoriteCallback(context, id)
        )
    }

    /**
     * Sends the same event name and property map to both trackers; "src" is left out entirely when
     * source is null.
     */
    private fun trackFavoriteEvent(id: String, source: String?, isMarkFav: Boolean) {
        val eventProperties = ArrayMap<String, String>()
        eventProperties.put("id", id)
        if (source != null) {
            eventProperties.put("src", source)
        }
        val eventName = if (isMarkFav)
            "mark_favorite"
        else
            "unmark_favorite"
        AnalyticsTracker.logMapEvent(eventName, eventProperties)

        CoreComponentHolder.dependenciesProvider!!.invoke().moEngageManager.trackEvent(FragmentUtils.appContext, eventName, eventProperties)
    }

    /**
     * A network failure rolls back with the caller's showToast, so the error toast may appear.
     * Empty bodies, unparsable JSON and unaccepted codes roll back silently.
     */
    class AddFavoriteCallback internal constructor(private val context: Context, private val id: String, private val showToast: Boolean) : NetworkUtils.NetworkCallback {

        override fun onFailure(requestCode: Int, exception: NetworkUtils.NetworkException?) {
            FavoriteState.rollbackFavorite(context, true, id, showToast)
        }

        override fun onSuccess(requestCode: Int, result: String?) {
            if (result.isNullOrEmpty()) {
                FavoriteState.rollbackFavorite(context, true, id, false)
                return
            }
            val jsonResult = try {
                JSONObject(result)
            } catch (e: JSONException) {
                FavoriteState.rollbackFavorite(context, true, id, false)
                return
            }
            // optString returns an empty string when "gsc" is missing, so such responses take the
            // rollback branch.
            val gsc = jsonResult.optString("gsc")
            if (gsc == "700" || gsc == "604") {
                // Re-applies the favorite, which emits again only if the id was unfavorited while
                // the request was in flight.
                FavoriteState.applyFavorite(id)
                if (showToast) {
                    FavoriteState.showFavoriteToast(context, true)
                }
            } else {
                FavoriteState.rollbackFavorite(context, true, id, false)
            }
        }
    }

    /**
     * Mirror of AddFavoriteCallback for removals; every rollback here favorites the id again and
     * never shows a toast.
     */
    class RemoveFavoriteCallback internal constructor(private val context: Context, private val id: String) : NetworkUtils.NetworkCallback {

        override fun onFailure(requestCode: Int, exception: NetworkUtils.NetworkException?) {
            FavoriteState.rollbackFavorite(context, false, id, false)
        }

        override fun onSuccess(requestCode: Int, result: String?) {
            if (result.isNullOrEmpty()) {
                FavoriteState.rollbackFavorite(context, false, id, false)
                return
            }
            val jsonResult = try {
                JSONObject(result)
            } catch (e: JSONException) {
                FavoriteState.rollbackFavorite(context, false, id, false)
                return
            }
            val gsc = jsonResult.optString("gsc")
            if (gsc == "700" || gsc == "604") {
                FavoriteState.applyUnfavorite(id)
            } else {
                FavoriteState.rollbackFavorite(context, false, id, false)
            }
        }
    }
}
