/*
 * Holds five remote settings for a language-selection sheet, each registered with the inherited
 * registry by a private field initializer while the object is built. Each public method returns a
 * RemoteFeature by calling the lookup's getValue with this registry and that field's own property
 * reference, which is the call a Kotlin `by` delegate would make. The methods only read, and no
 * code in this class writes a value back.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.IntFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * All three constructor parameters go straight to PreferenceFeatureRegistry, and none is kept as a
 * property of this class.
 */
class LanguageFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    /**
     * The class has no init block, so these initializers make up its entire setup and run in the
     * order they are declared.
     */
    private val langSelectFeature = registerRemoteFeature(
        true,
        "DORRIRIX-6638-1",
        "Is Language Selection BS Enabled",
        "langSelect",
        false,
        BooleanFlavor,
        false
    )

    /**
     * This text lookup passes null as its last argument. LoaderTextFeatures passes an empty string
     * in that position instead.
     */
    private val languagesFeature = registerRemoteFeature(
        true,
        "DORRIRIX-6638-2",
        "Languages for Content Selection",
        "languages",
        false,
        StringFlavor,
        null
    )

    /**
     * The value passed last is the integer 20, which matches IntFlavor. frequencyInDays returns
     * this lookup's RemoteFeature.
     */
    private val frequencyToShowLangSelectBSFeature = registerRemoteFeature(
        true,
        "DORRIRIX-6638-3",
        "Time limit for showing Language BS again",
        "frequencyToShowLangSelectBS",
        false,
        IntFlavor,
        20
    )

    private val lastLangSelectBSSeenDateFeature = registerRemoteFeature(
        true,
        "DORRIRIX-6638-4",
        "Language BS last seen date",
        "lastLangSelectBSSeenDate",
        false,
        StringFlavor,
        20
    )

    /**
     * Boolean lookup registered with false, like langSelect.
     */
    private val langPrefSelectedFeature = registerRemoteFeature(
        true,
        "DORRIRIX-6638-5",
        "Language Preferences Selected",
        "langPrefSelected",
        false,
        BooleanFlavor,
        false
    )

    /** Whether the live page may offer its language sheet. */
    fun featureEnabled(): RemoteFeature = langSelectFeature.getValue(this, ::langSelectFeature)

    /** The sheet's languages, a JSON list of LanguageModel. */
    fun languageListConfig(): RemoteFeature = languagesFeature.getValue(this, ::languagesFeature)

    /** Days before the sheet is offered again. */
    fun frequencyInDays(): RemoteFeature = frequencyToShowLangSelectBSFeature.getValue(this, ::frequencyToShowLangSelectBSFeature)

    /** When the sheet was last seen, in epoch milliseconds. */
    fun lastShownTimestamp(): RemoteFeature = lastLangSelectBSSeenDateFeature.getValue(this, ::lastLangSelectBSSeenDateFeature)

    /** Whether the viewer already chose their languages. */
    fun alreadySelected(): RemoteFeature = langPrefSelectedFeature.getValue(this, ::langPrefSelectedFeature)
}
