/*
 * Declares remotely configurable settings as read-only delegated properties on a subclass of
 * PreferenceFeatureRegistry, which receives the environment, SharedPreferences and
 * FeatureMapHolder given to the constructor. Each property is set up by one registerRemoteFeature
 * call. Kotlin runs these calls in declaration order while an instance is built, after the
 * superclass constructor has run. Every read of a property goes through the delegate that its call
 * returned, so this class holds no plain backing fields of its own for these values.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Definitions of the features that can be controlled by remote config.
 */
class FeatureFlags(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder) :
    PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    companion object {

    }

    /**
     * Every registration below uses the same argument order as this one: true, an identifier
     * string, a readable label, a name string that usually equals the property name, false, a
     * Flavor, and a final literal whose Kotlin type matches that Flavor (Boolean, Float, Int or
     * String).
     */
    val vibesConfig by
            registerRemoteFeature(true, "DORRIRIX-8181-1", "Is Vibes Enabled",
                "vibesConfig", false, Flavor.BooleanFlavor, false)

    /**
     * The three zoom literals are ordered 0.125f < 1.0f < 3.5f, so this default sits inside the
     * range given by zoomMin and zoomMax; nothing in this class enforces that order if the values
     * change.
     */
    val zoomDefault by
            registerRemoteFeature(true, "DORRIRIX-8181-2",
                "default zoom level for activity board", "zoomDefault", false, Flavor.FloatFlavor, 1.0f)

    val zoomMax by
            registerRemoteFeature(true, "DORRIRIX-8181-3",
                "max zoom level for activity board", "zoomMax", false, Flavor.FloatFlavor, 3.5f)

    val zoomMin by
            registerRemoteFeature(true, "DORRIRIX-8181-4",
                "min zoom level for activity board", "zoomMin", false, Flavor.FloatFlavor, 0.125f)


    /**
     * The three zing counts rise 5, 10, 20 from level one to level three; as with zoom, this class
     * does not check that they stay ascending.
     */
    val zingLOne by
            registerRemoteFeature(true, "ROPOSOAPP-4038-1",
                    "Zinging level one count", "zingLOne", false, Flavor.IntFlavor, 5)

    val zingLTwo by
            registerRemoteFeature(true, "ROPOSOAPP-4038-2",
                    "Zinging level two count", "zingLTwo", false, Flavor.IntFlavor, 10)

    val zingLThree by
            registerRemoteFeature(true, "ROPOSOAPP-4038-3",
                    "Zinging level three count", "zingLThree", false, Flavor.IntFlavor, 20)

    val interactionsModeration by
        registerRemoteFeature(true, "ROPOSOAPP-2026-41",
            "COMMENTS/STICKY MODERATION is enabled for viewer on a live show",
            "interactionsModeration",
            false, Flavor.BooleanFlavor, false)

    /**
     * The name string is allowOnlyVibesMsgs, which is shorter than the property name
     * allowOnlyVibesMessages.
     */
    val allowOnlyVibesMessages by
        registerRemoteFeature(true, "DORRIRIX-8886",
            "Allow only vibe app message",
            "allowOnlyVibesMsgs",
            false, Flavor.BooleanFlavor, false)

    /**
     * The time is carried as an Int, so the default 3 means three whole seconds and fractions of a
     * second cannot be expressed.
     */
    val zoomSliderTimeoutSec by
        registerRemoteFeature(true, "DORRIRIX-8902",
            "Zoom Slider Animation time in seconds",
            "zoomSliderTimeoutSec",
            false, Flavor.IntFlavor, 3)

    /**
     * Uses the key "volume". The default 0 is an Int.
     */
    val defaultVolume by registerRemoteFeature(true, "DORRIRIX-8676", "Default volume of player", "volume", false, Flavor.IntFlavor, 0)

    val muteIconVisible by registerRemoteFeature(true, "DORRIRIX-8951", "mute icon visibility", "muteIconVisible", false, Flavor.BooleanFlavor, false)

    val vibeLoaderText by registerRemoteFeature(true, "ROPOSOAPP-8952", "Vibe Loader Text based on Geo", "vibeLoaderText", false, Flavor.StringFlavor, "")

    /**
     * Although described as a delay, this value is registered with StringFlavor and an empty
     * default, so any number in it has to be parsed by whatever reads it.
     */
    val creationToolTipDelay by
        registerRemoteFeature(true, "DORRIRIX-9002",
            "Sticky CreationToolTipDelay",
            "creationToolTipDelay",
            false, Flavor.StringFlavor, "")

    /**
     * Repeats the identifier string used by creationToolTipDelay and reactionToolTipText, and is
     * likewise typed as a String even though it is described as a delay.
     */
    val reactionToolTipDelay by registerRemoteFeature(
        true, "DORRIRIX-9002",
        "Reaction Tooltip Delay", "reactionToolTipDelay", false, Flavor.StringFlavor, "")

    val reactionToolTipText by registerRemoteFeature(
        true, "DORRIRIX-9002",
        "Reaction Tooltip Text", "reactionToolTipText", false, Flavor.StringFlavor, "")

    //Widgets feature flag
    val widgetsEnabled by
        registerRemoteFeature(true, "DORRIRIX-9167",
            "Widgets feature flag",
            "widgetsEnabled",
            false, Flavor.BooleanFlavor, false)

    /**
     * This is the only registration given null instead of a typed literal as its final argument.
     */
    val widgetRenderUrl by
        registerRemoteFeature(true, "DORRIRIX-9292",
            "Widgets web view url",
            "widgetRenderUrl",
            false, Flavor.StringFlavor, null)

    /**
     * The name string is widgetWidth, not the property name; the default 1f is a Float, matching
     * FloatFlavor.
     */
    val widgetWidthPer by
        registerRemoteFeature(true, "DORRIRIX-9292",
            "Widgets web view width",
            "widgetWidth",
            false, Flavor.FloatFlavor, 1f)

    val widgetAspectRatio by
        registerRemoteFeature(true, "DORRIRIX-9292",
            "Widgets web view aspect ratio",
            "widgetAspectRatio",
            false, Flavor.FloatFlavor, 4.27f)

    /**
     * The default is a single string holding two comma-separated tokens, not a list type.
     */
    val widgetInteractionBlackList by
        registerRemoteFeature(true, "DORRIRIX-9377",
            "Widgets interaction black list",
            "widgetInteractionBlackList",
            false, Flavor.StringFlavor, "nm,rxn")

    val stickyCreationExperiment by
        registerRemoteFeature(true, "DORRIRIX-9500",
            "Sticky creation experiment",
            "stickyCreationExperiment",
            false, Flavor.BooleanFlavor, false)

    /**
     * The property is spelled gifBtnSimmerCount, while its name string reads gifBtnShimmerCount.
     */
    val gifBtnSimmerCount by
            registerRemoteFeature(true, "DORRIRIX-9501",
                "GIF shimmer count",
                "gifBtnShimmerCount",
                false, Flavor.IntFlavor, 4)

    //A flag used to enable vibes for creator
    val isVibesCreatorEnabled by
        registerRemoteFeature(true, "DORRIRIX-9948",
            "Is Vibes Enabled for Creator",
            "isVibesCreatorEnabled",
            false, Flavor.BooleanFlavor, true)

    //A flag used to enable vibes for viewer
    val isVibesViewerEnabled by
        registerRemoteFeature(true, "DORRIRIX-9948",
            "Is Vibes Enabled for Viewer",
            "isVibesViewerEnabled",
            false, Flavor.BooleanFlavor, false)

    //A flag for Stick List experiment for Viewer
    val isStickyListViewerEnabled by
        registerRemoteFeature(true, "DORRIRIX-9773",
            "Is Sticky List Experiment on Viewer enabled",
            "isStickyListViewerEnabled",
            false, Flavor.BooleanFlavor, false)

    // flag for Gibberish block experiment
    val isGibberishDetectionEnabled by
        registerRemoteFeature(true, "DORRIRIX-10370",
            "Is Gibberish block Experiment enabled",
            "isGibberishDetectionEnabled",
            false, Flavor.BooleanFlavor, false)

    //Flag for sticky share.
    val isStickyShareEnabled by
        registerRemoteFeature(true, "DORRIRIX-9062",
            "Is Sticky Share enabled",
            "isStickyShareEnabled",
            false, Flavor.BooleanFlavor, false)
}
