/*
 * Builds lists of JSON rows for a settings screen and publishes them through LiveData. Account
 * rows depend on whether the user is a guest or signed in, gesture rows come from the navigation
 * mask in UIPref, and privacy sections are fetched from a server. Every row is a JSONObject tagged
 * with "ty": the fixed rows use "ast_", and each fetched section uses "ash_", followed by its
 * options tagged "ast_". Each load method builds a fresh list and publishes it with postValue, so
 * it may be called off the main thread. fetchOptions reports progress through Privacy objects that
 * carry a state code.
 */
package com.dorririx.profileImpl.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.R
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserManager
import com.dorririx.core.ui.UIPref
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.profileImpl.di.ProfileComponentHolder
import org.json.JSONException
import org.json.JSONObject
import user.privacy.Privacy
import resource.ResourceProvider
import app.story2.UserSession

class DrawerOptionsViewModel : ViewModel() {

    /**
     * Holds the URL of the last fetch that produced at least one row, and fetchOptions returns
     * early for that URL. It stays unchanged after failures or empty results, so those URLs can be
     * requested again.
     */
    private var lastUrl: String? = null

    /**
     * Resolved on the first fetch, and ProfileComponentHolder.componentProvider must be set by
     * then or the !! throws.
     */
    private val networkApiCall: NetworkClient by lazy {
        ProfileComponentHolder.componentProvider!!.invoke().getNetworkClient()
    }

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val _accountSetting: MutableLiveData<List<JSONObject>> by lazy {
        MutableLiveData<List<JSONObject>>()
    }

    /**
     * Initializing this property reads the lazy delegate, so the backing MutableLiveData is in
     * fact created when the ViewModel is constructed.
     */
    val accountSetting: LiveData<List<JSONObject>> = _accountSetting

    private val _gestureSetting : MutableLiveData<List<JSONObject>> by lazy {
        MutableLiveData<List<JSONObject>>()
    }

    val gestureSetting : LiveData<List<JSONObject>> = _gestureSetting

    private val _privacySetting : MutableLiveData<Privacy> by lazy {
        MutableLiveData<Privacy>()
    }

    val privacySetting : LiveData<Privacy> = _privacySetting

    /**
     * If building the object throws JSONException, the error is logged and the row is left out, so
     * the list can end up shorter than the number of calls.
     */
    private fun addProfileOption(list: MutableList<JSONObject>, id: String, ty: String, mg: Int,
                                 text: String, flag: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("id", id)
            jsonObject.put("ty", ty)
            jsonObject.put("mg", mg)
            jsonObject.put("text", text)
            jsonObject.put("flag", flag)
            list.add(jsonObject)
        } catch (e: JSONException) {
            ProfileComponentHolder.componentProvider!!.invoke().getLogger().logException(e)
        }
    }

    /**
     * Appends one gesture row with the keys ty, name, isSelected and gestureMask; a JSONException
     * is logged and the row is dropped.
     */
    private fun addGestureOption(list: MutableList<JSONObject>, ty: String, name : String, isSelected : Boolean, gestureMask : Int){
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ty", ty)
            jsonObject.put("name", name)
            jsonObject.put("isSelected", isSelected)
            jsonObject.put("gestureMask",gestureMask)
            list.add(jsonObject)
        } catch (e: JSONException) {
            ProfileComponentHolder.componentProvider!!.invoke().getLogger().logException(e)
        }
    }

    /**
     * A guest gets at most the privacy row, and only when the delete-user feature is enabled. A
     * signed-in user gets privacy, then delete-account if that feature is enabled, then logout and
     * troubleshoot, in that order. When the user is not a guest and there is no current user, an
     * empty list is posted.
     */
    fun loadPrivacyOptions() {
        val optionsList = ArrayList<JSONObject>()
        if (UserManager.getInstance().isGuest) {
            val featureComponent = FeatureRegistriesComponentHolder.getComponent()

            val feature = featureComponent.deleteUserFeatureConfig.deleteUser
            if (feature.isEnabled) {
                val loginText: String = resourceProvider.getString(R.string.privacy)
                addProfileOption(optionsList, "privacy", "ast_", 1, loginText, "privacy")
            }
        } else if (UserSession.getInstance().currentUser != null){
            val featureComponent = FeatureRegistriesComponentHolder.getComponent()
            val privacyText: String = resourceProvider.getString(R.string.privacy)
            addProfileOption(optionsList, "privacy", "ast_", 1, privacyText, "privacy")

            val feature = featureComponent.deleteUserFeatureConfig.deleteUser
            if (feature.isEnabled) {
                val deleteProfile: String = resourceProvider.getString(R.string.delete_my_account)
                addProfileOption(optionsList, "rightToForget", "ast_", 1, deleteProfile, "rightToForget")
            }

            val logOut: String = resourceProvider.getString(R.string.logout)
            addProfileOption(optionsList, "logout", "ast_", 1, logOut, "logout")

            val troubleshoot : String = resourceProvider.getString(R.string.troubleshoot)
            addProfileOption(optionsList, "troubleshoot", "ast_", 1, troubleshoot, "troubleshoot")
         }

         _accountSetting.postValue(optionsList)
    }

    /**
     * The first row is a label with isSelected false and mask 0, and the two gesture rows follow
     * it.
     */
    fun loadGestureOptions(){
        val optionsList = ArrayList<JSONObject>()
        val gestureOptionsText = resourceProvider.getString(R.string.gesture_setting_label)
        addGestureOption(optionsList,"label_gesture_setting",gestureOptionsText,false,0)


        val swipeUpText = resourceProvider.getString(R.string.swipe_up)
        // Bit 0 of navigationControlMask decides the selection. A mask of 3 gives 3 and 1 = 1, so
        // swipe up is selected and swipe left is not; a mask of 2 gives 0, which reverses them.
        // Exactly one of the two gesture rows is marked selected.
        val isSwipeUpSelected = (UIPref.getInstance().navigationControlMask and 1) > 0
        addGestureOption(optionsList, "gesture",swipeUpText, isSwipeUpSelected, 3)

        val swipeLeftText = resourceProvider.getString(R.string.swipe_left)
        addGestureOption(optionsList, "gesture", swipeLeftText, !isSwipeUpSelected, 0)

        _gestureSetting.postValue(optionsList)
    }

    /**
     * When url equals lastUrl, nothing is posted and observers keep the previous value. lastUrl is
     * set only after a reply arrives, so two calls with the same URL made before the first reply
     * both send requests.
     */
    fun fetchOptions(url: String){
        if(lastUrl == url){
            return
        }

        // state 1: request in progress
        _privacySetting.postValue(Privacy(null, 1))

        // The request is given viewModelScope, and each callback path below posts one final
        // Privacy state.
        networkApiCall.getInScopeSimple(viewModelScope, url, object: NetworkUtils.NetworkCallback {
            override fun onSuccess(requestCode:Int, response: String) {
                try {
                    val list = ArrayList<JSONObject>()
                    // The expected shape is {"data":[{..., "options":[{...}]}]}, and it is
                    // flattened into a list with each section followed by its options. For
                    // example, sections with 2 and 1 options give 5 rows: section, option, option,
                    // section, option. Entries that are not objects are skipped. The parsed
                    // objects are changed in place to add "ty".
                    val rootObj = JSONObject(response)
                    // A missing or non-array "data" gives null here, so an empty list is posted
                    // with state 0 and lastUrl stays unchanged.
                    val secArray = rootObj.optJSONArray("data")
                    secArray?.let {
                        for (i in 0 until it.length()) {
                            val section = it.optJSONObject(i)
                            section?.let {
                                section.put("ty", "ash_")
                                list.add(section)
                                val options = section.optJSONArray("options")
                                options?.let {
                                    for (j in 0 until options.length()) {
                                        val option = options.optJSONObject(j) ?: continue
                                        option.put("ty", "ast_")
                                        list.add(option)
                                    }
                                }

                            }
                        }

                        // Only a non-empty result blocks refetching, so a response with no rows
                        // will be requested again on the next call with the same URL.
                        if(list.size > 0){
                            lastUrl = url
                        }
                    }
                    // state 0: options loaded, or no rows and nothing to show
                    _privacySetting.postValue(Privacy(list, 0))
                } catch (e: JSONException) {
                    // Malformed response text makes the JSONObject constructor throw, and that
                    // ends up here.
                    e.printStackTrace()
                    // state 2: request failed
                    _privacySetting.postValue(Privacy(null, 2))
                }
            }

            // Network errors also leave lastUrl unchanged, so the same URL can be retried.
            override fun onFailure(requestCode:Int,e: NetworkUtils.NetworkException) {
                // state 2: request failed
                _privacySetting.postValue(Privacy(null, 2))
            }
        })

    }
}
