/*
 * Exposes two Compose states, an Android ID row and a tracking-id row, and each starts with a
 * loading text as its value. refresh() fills both rows. It asks the profile data source for a
 * tracking id and writes it into advertisingIdState, using a not-available text when the id is
 * null or empty. It then reads Settings.Secure.ANDROID_ID into androidIdState. Each update
 * replaces the state with a copy that keeps the label, so observers of the state see the change.
 * maskText is a separate display helper and touches no state.
 */
package com.dorririx.profileImpl.viewmodel

import android.app.Application
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import com.dorririx.common.R
import com.dorririx.profileImpl.di.ProfileComponentHolder

class DeviceIdentifiersViewModel(context: Application) : AndroidViewModel(context) {

    private val items: List<DeviceIdentifiers> = ArrayList();

    private val application: Application = context

    val androidIdState: MutableState<DeviceIdentifiers> =
        mutableStateOf(
            DeviceIdentifiers(
                context.getString(R.string.app_anonymous_id),
                context.getString(R.string.loading)
            )
        )

    val advertisingIdState: MutableState<DeviceIdentifiers> =
        mutableStateOf(
            DeviceIdentifiers(
                context.getString(R.string.google_adverting_id),
                context.getString(R.string.loading)
            )
        )

    private fun loadAnonymousId() {
        // ProfileComponentHolder.componentProvider must be set before refresh() runs, or the !!
        // throws.
        val anonymousId: String? =
            ProfileComponentHolder.componentProvider!!.invoke().getProfileDataSource().getTrackingId()
        if (anonymousId == null || anonymousId.isEmpty()) {
            setAdvertisingId(application.getString(R.string.not_available))
        } else {
            setAdvertisingId(anonymousId)
        }
    }

    private fun loadAndroidId() {
        setAndroidId(Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
    }

    private fun setAdvertisingId(adId: String?) {
        advertisingIdState.value =
            advertisingIdState.value.copy(value = adId)
    }

    private fun setAndroidId(androidId: String?) {
        androidIdState.value =
            androidIdState.value.copy(value = androidId)
    }


    /**
     * Returns an empty string for null or empty input; otherwise keeps two characters at each end
     * and masks the rest.
     */
    fun maskText(value: String?): String {
        if (value.isNullOrEmpty()) {
            return ""
        }
        val charArray: CharArray = value.toCharArray()
        // For "abcdefgh" (length 8) the range is 2 until 6, so indices 2 to 5 become 'x' and the
        // result is "abxxxxgh". Input of length 4 or less gives an empty range and comes back
        // unchanged.
        for (i in 2 until value.length - 2) {
            charArray[i] = 'x'
        }
        return StringBuilder().append(charArray).toString()
    }

    fun refresh() {
        loadAnonymousId()
        loadAndroidId()
    }
}
