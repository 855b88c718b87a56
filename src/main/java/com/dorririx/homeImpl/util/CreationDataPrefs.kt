/*
 * Exposes PrefsBase storage backed by a StorageWrapper named CREATION_DATA_PREF on the application
 * context.
 */
package com.dorririx.homeImpl.util

import com.dorririx.common.utils.FragmentUtils
import com.dorririx.libPreference.sharedPref.PrefsBase
import com.dorririx.libPreference.sharedPref.StorageWrapper

object CreationDataPrefs : PrefsBase(StorageWrapper("CREATION_DATA_PREF", FragmentUtils.appContext))
