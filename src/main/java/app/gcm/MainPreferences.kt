package app.gcm

import com.dorririx.libPreference.sharedPref.PrefsBase
import com.dorririx.libPreference.sharedPref.StorageWrapper

/**
 * Preferences stored through a [StorageWrapper] named "MainActivity".
 */
object MainPreferences : PrefsBase(StorageWrapper("MainActivity"))
