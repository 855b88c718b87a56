/*
 * Registers the app's general settings on a PreferenceFeatureRegistry: booleans, integer sizes and
 * millisecond delays. All but one go through registerRemoteFeature, and each call runs during
 * construction in declaration order. isEnvironmentReady is the only value not taken from a
 * registration; it reads the FeatureEnvironment passed in.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * The suppressions silence the inspection against the explicit super qualifier used on every
 * registration, and the warning for properties this class never reads itself.
 */
@Suppress("RemoveExplicitSuperQualifier", "unused")
class MainFeatureConfig(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    /**
     * Keeps the constructor parameter as a field, since a plain parameter cannot be read from the
     * getter below after construction.
     */
    private val environment = environment

    /**
     * Is re-read on every access and is true exactly when the environment reports a debug build.
     */
    val isEnvironmentReady: Boolean
        get() = environment.isDebugBuild

    /**
     * Unlike most boolean flags here, this one passes true as its last argument, and its
     * identifier string does not follow the pattern the other entries use.
     */
    val isBuzzFeedNative by super.registerRemoteFeature(
        true,
        "local-flag",
        "Is BuzzFeed Native",
        "buzzTabEnabled",
        false,
        Flavor.BooleanFlavor,
        true
    )

    /**
     * Goes through registerLocalFeature, which takes only four arguments, with no key and no
     * Flavor, unlike every other entry in this class.
     */
    val isDebugLifecycleLogEnable by super.registerLocalFeature(
        false,
        "ROPOSOAPP-4088",
        "Enable widget lifecycle log",
        false
    )

    /**
     * This entry and the four delay entries after it share one identifier string but each has its
     * own key. Only this one is IntFlavor; the others are LongFlavor.
     */
    val viewEventBatchSize by super.registerRemoteFeature(
        true,
        "DORRIRIX-11372",
        "Minimum number of events to batch to make view count call for buzz content",
        "viewEventBatchSize",
        false,
        Flavor.IntFlavor,
        5
    )

    val viewStickyDelayMs by super.registerRemoteFeature(
        true,
        "DORRIRIX-11372",
        "Delay before marking sticky as viewed in buzz",
        "viewStickyDelayMs",
        false,
        Flavor.LongFlavor,
        1000
    )

    val viewStreamDelayMs by super.registerRemoteFeature(
        true,
        "DORRIRIX-11372",
        "Delay before marking stream as viewed in buzz",
        "viewStreamDelayMs",
        false,
        Flavor.LongFlavor,
        1000
    )

    /**
     * The last argument here is 4000, while the sticky, stream and article delays pass 1000.
     */
    val viewMediaDelayMs by super.registerRemoteFeature(
        true,
        "DORRIRIX-11372",
        "Delay before marking media as viewed in buzz",
        "viewMediaDelayMs",
        false,
        Flavor.LongFlavor,
        4000
    )

    val viewArticleDelayMs by super.registerRemoteFeature(
        true,
        "DORRIRIX-11372",
        "Delay before marking article as viewed in buzz",
        "viewArticleDelayMs",
        false,
        Flavor.LongFlavor,
        1000
    )

    /**
     * Shares its identifier string with the next entry. Its description reads the integer as a
     * percentage of the screen.
     */
    val widgetMaxHeightPercent by super.registerRemoteFeature(
        true,
        "ROPOSOAPP-4125",
        "percentage of screen occupied by video widget",
        "widgetMaxHeightPercent",
        false,
        Flavor.IntFlavor,
        65
    )

    val isNonVibeStreamsDisabled by super.registerRemoteFeature(
        true,
        "ROPOSOAPP-4125",
        "Disable Opening L2 screen for Non-Vibes Streams",
        "nonVibeStreamsDisabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * A LongFlavor entry whose last argument is 2000.
     */
    val productTileAnimationTime by super.registerRemoteFeature(
        true,
        "DORRIRIX-11686",
        "Product Tile Animation Time",
        "productTileAnimationTime",
        false,
        Flavor.LongFlavor,
        2000
    )

    val preCachingSegmentSize by super.registerRemoteFeature(
        true,
        "DORRIRIX-12448",
        "Pre Caching Segment size for HLS",
        "preCachingSegmentSize",
        false,
        Flavor.IntFlavor,
        1
    )

    val isWishListEnabled by super.registerRemoteFeature(
        true,
        "DORRIRIX-13960",
        "Is wishlist feature enabled",
        "wishlistEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val isNewProfileEnabled by super.registerRemoteFeature(
        true,
        "DORRIRIX-14451",
        "Is New Profile Enabled",
        "newProfileEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * Passes true as its last argument, like the earlier entry registered with true, while the two
     * preceding boolean entries pass false.
     */
    val isMiniPdpEnabled by super.registerRemoteFeature(
        true,
        "DORRIRIX-14452",
        "Is Mini Pdp Enabled",
        "miniPdpEnabled",
        false,
        Flavor.BooleanFlavor,
        true
    )

    companion object
}
