/*
 * Builds the navigation drawer as a list of JSON rows and posts it to LiveData; each row has id,
 * ty and mg, and optionally data. Both load methods produce rows only when UserSession has a
 * current user, and otherwise post an empty list. They share the profile, invite, new-for-you,
 * data-saver, help and about rows. They differ on account settings: loadProfileDrawer adds it
 * after data saver and only when the delete-user feature is on, while loadGuestDrawer always adds
 * it, before data saver. loadProfileDrawer posts to guestDrawerLiveData, and loadGuestDrawer posts
 * to profileDrawerLiveData.
 */
package com.dorririx.profileImpl.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DataSaverManager
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.profileImpl.di.ProfileComponentHolder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resource.ResourceProvider
import app.story2.UserSession

class ProfileDrawerViewModel : ViewModel() {
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val _profileDrawerList : MutableLiveData<List<JSONObject>> by lazy {
        MutableLiveData<List<JSONObject>>()
    }

    /**
     * Reading the lazy backing field here creates it when the ViewModel is constructed.
     */
    val profileDrawerLiveData : LiveData<List<JSONObject>> = _profileDrawerList

    private val _guestDrawerList : MutableLiveData<List<JSONObject>> by lazy {
        MutableLiveData<List<JSONObject>>()
    }

    val guestDrawerLiveData: LiveData<List<JSONObject>> = _guestDrawerList

    /**
     * The "data" key is written only when an array is passed, so other rows have no such key. A
     * JSONException is logged through componentProvider, which must be set, and the row is
     * dropped.
     */
    private fun addDrawerItem(
        list: MutableList<JSONObject>,
        id: String,
        ty: String,
        mg: Int,
        data: JSONArray?
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("id", id)
            jsonObject.put("ty", ty)
            jsonObject.put("mg", mg)
            data?.let {
                jsonObject.put("data", data)
            }
            list.add(jsonObject)
        } catch (e: JSONException) {
            ProfileComponentHolder.componentProvider!!.invoke().getLogger().logException(e)
        }
    }


    fun loadProfileDrawer(){
        val optionsList = ArrayList<JSONObject>()

        if(UserSession.getInstance().currentUser != null){

            // Rows keep the order of these calls, which starts with profile and ends with aboutUs.
            addDrawerItem(optionsList,"profile","pdt_",10,null)

            if (UIPref.getInstance().isInviteAndEarnFeatureEnabled) {
                addDrawerItem(optionsList,"getMoreFollowers","ndt_",10,null)
            }

            // A stored value that is not a JSON array makes JSONArray throw. The exception is
            // caught, so only the newForYou row is skipped and the rest of the drawer is still
            // built. An array with one or more elements adds the row, carrying the whole array as
            // its data.
            val drawerJson: String = DorririxPrefs.getString("drawerInfo", "") ?: ""
            try {
                val jsonArray = JSONArray(drawerJson)
                if (jsonArray.length() > 0) {
                    addDrawerItem(optionsList, "newForYou", "nfut_", 10, jsonArray)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Data-saver support is checked on every load, so a reload reflects the current
            // answer.
            if(DataSaverManager.isDataSaverSupported()) {
                addDrawerItem(optionsList, "dataSaver", "ndt_", 1, null)
            }

            val featureComponent = FeatureRegistriesComponentHolder.getComponent()

            val feature = featureComponent.deleteUserFeatureConfig.deleteUser
            if (feature.isEnabled) {
                addDrawerItem(optionsList, "accountSettings", "ndt_", 1, null)
            }

            addDrawerItem(optionsList, "help", "ndt_", 1, null)
            addDrawerItem(optionsList, "aboutUs", "aut_", 0, null)
        }

        _guestDrawerList.postValue(optionsList)
    }

    fun loadGuestDrawer(){
        val optionsList = ArrayList<JSONObject>()

         if(UserSession.getInstance().currentUser != null) {

            addDrawerItem(optionsList, "profile", "pdt_", 10, null)

            if (UIPref.getInstance().isInviteAndEarnFeatureEnabled) {
                addDrawerItem(optionsList, "getMoreFollowers", "ndt_", 10, null)
            }

            try {
                // Reading the preference inside the try has the same effect as in
                // loadProfileDrawer: if the value does not parse, only the newForYou row is left
                // out.
                val drawerJson: String = DorririxPrefs.getString("drawerInfo", "") ?: ""
                val jsonArray = JSONArray(drawerJson)
                if (jsonArray.length() > 0) {
                    addDrawerItem(optionsList, "newForYou", "nfut_", 10, jsonArray)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

             addDrawerItem(optionsList, "accountSettings", "ndt_", 1, null)

             if (DataSaverManager.isDataSaverSupported()) {
                 addDrawerItem(optionsList, "dataSaver", "ndt_", 1, null)
             }

             addDrawerItem(optionsList, "help", "ndt_", 1, null)
             addDrawerItem(optionsList, "aboutUs", "aut_", 0, null)
         }

        _profileDrawerList.postValue(optionsList)
    }
}
