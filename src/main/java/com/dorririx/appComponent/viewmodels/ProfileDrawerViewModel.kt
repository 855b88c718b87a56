/*
 * Builds two navigation-drawer menus as lists of JSON objects and publishes each through its own
 * LiveData. Each loader starts from an empty list, appends items only when a current user exists,
 * and then publishes the list, which stays empty when there is no user. Every item has an "id", a
 * "ty" tag and an integer "mg", and the "newForYou" item also gets a "data" array parsed from the
 * cached "drawerInfo" preference. The loaders differ in item order and in whether account settings
 * depends on a feature registry. Both assign value directly, so they must be called on the main
 * thread.
 */
package com.dorririx.appComponent.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DataSaverManager
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resource.ResourceProvider

class ProfileDrawerViewModel : ViewModel() {
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider
    }

    private val mutableProfileDrawerList by lazy { MutableLiveData<List<JSONObject>>() }
    /**
     * Exposes the mutable holder as read-only; reading it here forces the lazy initializer when
     * the view model is constructed.
     */
    val profileDrawerList: LiveData<List<JSONObject>> = mutableProfileDrawerList

    private val mutableGuestDrawerList by lazy { MutableLiveData<List<JSONObject>>() }
    val guestDrawerList: LiveData<List<JSONObject>> = mutableGuestDrawerList

    /**
     * A JSONException from put is reported and the item is dropped, so the list can come out
     * shorter without any error reaching the caller.
     */
    private fun addDrawerItem(
        array: MutableList<JSONObject>,
        drawerId: String,
        drawerType: String,
        drawerMgrp: Int,
        nestedData: JSONArray?
    ) {
        try {
            val jsonObject = JSONObject().also {
                it.put("id", drawerId)
                it.put("ty", drawerType)
                it.put("mg", drawerMgrp)
                // The "data" key is written only when nested data is given; every other item omits
                // it.
                nestedData?.also { nested -> it.put("data", nested) }
            }
            array.add(jsonObject)
        } catch (e: JSONException) {
            AppComponentHolder.componentProvider!!.invoke().errorReporter.logException(e)
        }
    }

    fun loadGuestDrawer() {
        val tmpDrawerList = arrayListOf<JSONObject>()
        // With no current user the list stays empty, and posting it replaces any previously shown
        // menu.
        if (UserSession.getCurrent().user != null) {
            with(tmpDrawerList) {
                addDrawerItem(this, "profile", "pdt_", 10, null)
                if (UIPref.getInstance().isInviteAndEarnFeatureEnabled) {
                    addDrawerItem(this, "getMoreFollowers", "ndt_", 10, null)
                }
                // A missing or non-array value makes JSONArray throw JSONException, which is
                // caught below, so the "newForYou" item is skipped.
                val drawerInfo = SharedPrefs.prefStore.getString("drawerInfo", "")
                try {
                    val nestedJson = JSONArray(drawerInfo)
                    // An array that parses but has no entries, such as "[]", also yields no
                    // "newForYou" item.
                    if (nestedJson.length() > 0) {
                        addDrawerItem(this, "newForYou", "nfut_", 10, nestedJson)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (DataSaverManager.isDataSaverEnabled()) {
                    addDrawerItem(this, "dataSaver", "ndt_", 1, null)
                }
                // Here account settings depends on the registry config, whereas loadProfileDrawer
                // always adds it.
                if (FeatureRegistriesComponentHolder.component.accountSettingsRegistry.getConfig().isEnabled) {
                    addDrawerItem(this, "accountSettings", "ndt_", 1, null)
                }
                // "help" and "aboutUs" are always appended last, with mg values of 1 and 0.
                addDrawerItem(this, "help", "ndt_", 1, null)
                addDrawerItem(this, "aboutUs", "aut_", 0, null)
            }
        }
        mutableGuestDrawerList.value = tmpDrawerList
    }

    fun loadProfileDrawer() {
        // Follows the same flow as loadGuestDrawer, but accountSettings is added unconditionally
        // and comes before dataSaver.
        val tmpDrawerList: MutableList<JSONObject> = ArrayList()
        if (UserSession.getCurrent().user != null) {
            with(tmpDrawerList) {
                addDrawerItem(this, "profile", "pdt_", 10, null)
                if (UIPref.getInstance().isInviteAndEarnFeatureEnabled) {
                    addDrawerItem(this, "getMoreFollowers", "ndt_", 10, null)
                }
                try {
                    val drawerInfo = JSONArray(
                        SharedPrefs.prefStore.getString(
                            "drawerInfo",
                            ""
                        )
                    )
                    if (drawerInfo.length() > 0) {
                        addDrawerItem(this, "newForYou", "nfut_", 10, drawerInfo)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                addDrawerItem(this, "accountSettings", "ndt_", 1, null)
                if (DataSaverManager.isDataSaverEnabled()) {
                    addDrawerItem(this, "dataSaver", "ndt_", 1, null)
                }
                addDrawerItem(this, "help", "ndt_", 1, null)
                addDrawerItem(this, "aboutUs", "aut_", 0, null)
            }
        }
        // Published even when empty; assigning value must happen on the main thread.
        mutableProfileDrawerList.value = tmpDrawerList
    }
}
