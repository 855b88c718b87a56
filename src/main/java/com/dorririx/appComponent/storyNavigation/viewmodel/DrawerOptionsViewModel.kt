/*
 * Builds the rows of a navigation drawer's option lists and exposes them through three LiveData
 * streams. Account and gesture rows are built locally as JSONObjects from the user state, the
 * feature flags and the UI preferences. Privacy rows come from a network fetch and are wrapped in
 * a LoadState. Every row carries a "ty" key: "ast_" marks an item and "ash_" a section heading, so
 * one flat list can hold both kinds. The load methods are independent, and each call replaces that
 * stream's previous list.
 */
package com.dorririx.appComponent.storyNavigation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.R
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserManager
import com.dorririx.core.ui.UIPref
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

import state.LoadState

import resource.ResourceProvider

import org.json.JSONException
import org.json.JSONObject

class DrawerOptionsViewModel : ViewModel() {
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().resourceProvider() }

    /**
     * These backing stores are lazy, but the public LiveData fields below read them during
     * construction, so each one is created along with the ViewModel.
     */
    private val _accountSetting by lazy { MutableLiveData<List<JSONObject>>() }
    val accountSettings: LiveData<List<JSONObject>> = _accountSetting

    private val _gestureSetting by lazy { MutableLiveData<List<JSONObject>>() }
    val gestureSettings: LiveData<List<JSONObject>> = _gestureSetting

    private val _privacySetting by lazy { MutableLiveData<LoadState>() }
    /**
     * Set only by a fetch that produced at least one row, so a repeated call with that url returns
     * early without fetching again.
     */
    private var lastLoadedUrl: String? = null
    val privacySettings: LiveData<LoadState> = _privacySetting

    private fun addPrivacyOption(
        list: MutableList<JSONObject>,
        id: String,
        type: String,
        megMask: Int,
        text: String,
        flag: String
    ) {
        // If any put throws a JSONException, the row is left out and the exception is logged, so
        // the list just comes out one row shorter.
        try {
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("ty", type)
            obj.put("mg", megMask)
            obj.put("text", text)
            obj.put("flag", flag)
            list.add(obj)
        } catch (e: JSONException) {
            AppComponentHolder.getDependencies()!!.invoke().logger().logException(e)
        }
    }

    private fun addGestureOption(
        list: MutableList<JSONObject>,
        type: String,
        text: String,
        selected: Boolean,
        gestureMask: Int
    ) {
        // As with account rows, a JSONException drops this row after it is logged.
        try {
            val obj = JSONObject()
            obj.put("ty", type)
            obj.put("name", text)
            obj.put("isSelected", selected)
            obj.put("gestureMask", gestureMask)
            list.add(obj)
        } catch (e: JSONException) {
            AppComponentHolder.getDependencies()!!.invoke().logger().logException(e)
        }
    }

    fun loadAccountOptions() {
        val list = ArrayList<JSONObject>()
        // A guest user sees only the privacy row, and only when the privacy feature is enabled. A
        // signed-in user gets privacy, then delete-account if right-to-forget is enabled, then
        // logout and troubleshoot. With neither kind of user, the list set is empty.
        if (UserManager.getInstance().isGuestUser()) {
            if (FeatureRegistriesComponentHolder.getComponent().privacyFeature().config().isEnabled) {
                addPrivacyOption(list, "privacy", "ast_", 1, resourceProvider.getString(R.string.privacy), "privacy")
            }
        } else if (UserSession.getInstance().getCurrentUser() != null) {
            addPrivacyOption(list, "privacy", "ast_", 1, resourceProvider.getString(R.string.privacy), "privacy")
            if (FeatureRegistriesComponentHolder.getComponent().rightToForgetFeature().config().isEnabled) {
                addPrivacyOption(list, "rightToForget", "ast_", 1, resourceProvider.getString(R.string.delete_my_account), "rightToForget")
            }
            addPrivacyOption(list, "logout", "ast_", 1, resourceProvider.getString(R.string.logout), "logout")
            addPrivacyOption(list, "troubleshoot", "ast_", 1, resourceProvider.getString(R.string.troubleshoot), "troubleshoot")
        }
        _accountSetting.o(list)
    }

    fun loadGestureOptions() {
        val list = ArrayList<JSONObject>()
        // The heading row is never selected and carries a gesture mask of 0.
        addGestureOption(list, "label_gesture_setting", resourceProvider.getString(R.string.gesture_setting_label), false, 0)
        // Bit 0 of the mask picks the selected gesture. A mask of 5 has it set, so swipe-up is
        // selected. A mask of 4 has it clear, so swipe-left is selected. Exactly one of the two
        // rows is selected.
        val swipeUp = (UIPref.getInstance().navigationControlMask and 1) > 0
        addGestureOption(list, "gesture", resourceProvider.getString(R.string.swipe_up), swipeUp, 3)
        addGestureOption(list, "gesture", resourceProvider.getString(R.string.swipe_left), !swipeUp, 0)
        _gestureSetting.o(list)
    }

    fun fetchOptions(url: String) {
        if (url == lastLoadedUrl) return

        // Load state: 1 while loading, 2 on failure, 0 with the loaded list
        _privacySetting.o(LoadState(null, 1))
        NetworkUtils.fetch(url, object : NetworkUtils.NetworkCallback {

            override fun onFailure(connectionCode: Int, e: NetworkUtils.NetworkException) {
                _privacySetting.o(LoadState(null, 2))
            }

            override fun onSuccess(statusCode: Int, response: String) {
                try {
                    val list = mutableListOf<JSONObject>()

                    val jsonObject = JSONObject(response)
                    // The data is flattened in order. Two sections, the first holding three
                    // options, give [section, option, option, option, section]: five rows. Entries
                    // that are not objects are skipped.
                    val dataArray = jsonObject.optJSONArray("data")
                    if (dataArray != null) {
                        for (i in 0 until dataArray.length()) {
                            val obj = dataArray.optJSONObject(i)
                            if (obj != null) {
                                // The parsed objects are tagged in place, so each heading row
                                // still holds its own "options" array.
                                obj.put("ty", "ash_")
                                list += obj

                                val arrayOptions = obj.optJSONArray("options")
                                if (arrayOptions != null) {
                                    for (j in 0 until arrayOptions.length()) {
                                        val optionObj = arrayOptions.optJSONObject(j) ?: continue
                                        optionObj.put("ty", "ast_")
                                        list += optionObj
                                    }
                                }
                            }
                        }

                        // If "data" is missing or nothing was collected, no state follows the
                        // loading state. The lastLoadedUrl also stays as it was, so a later call
                        // with this url fetches again.
                        if (list.size > 0) {
                            lastLoadedUrl = url
                            _privacySetting.o(LoadState(list, 0))
                        }
                    }
                } catch (e: JSONException) {
                    // A malformed response is printed, and the failure state (2) is posted for it.
                    e.printStackTrace()
                    _privacySetting.o(LoadState(null, 2))
                }
            }
        })
    }

}
