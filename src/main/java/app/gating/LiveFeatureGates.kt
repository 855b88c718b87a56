package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.IntFlavor
import com.dorririx.lib_gating_api.Flavor.LongFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Flags of the live stream screens. The remote keys are those LiveConfigGatingMapper writes from
 * the app-init live config.
 */
class LiveFeatureGates(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    private val environment = environment

    /**
     * True only in debug builds (the environment's isDebugBuild), like
     * MainFeatureConfig.isEnvironmentReady; the video player shows its debug logs then.
     */
    val isEnvironmentAvailable: Boolean
        get() = environment.isDebugBuild

    /**
     * JSON list of the video player's initial bitrate estimates per network type; null when no
     * remote value is set, and the bandwidth meter keeps media3's own estimates.
     */
    val bitrateEstimates: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Initial bitrate estimates of the video player",
        "bitrateEstimates",
        false,
        StringFlavor,
        null
    )

    /**
     * The live client's app id ("appId", the live config's agoraAppId, LiveConfigGatingMapper);
     * the live page starts its client with it (mapper.liveConfigOf).
     */
    val appId: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "App id of the live client",
        "appId",
        false,
        StringFlavor,
        null
    )

    /**
     * The request board on the live host's screen ("requestBoardEnabled", LiveConfigGatingMapper).
     */
    val requestBoardConfig: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Is the request board shown on a live stream",
        "requestBoardEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val pipEnabledFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-47",
        "Is Picture in Picture Enabled for Live",
        "pipEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val liveRevampV1Feature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-48",
        "Is Live Revamp V1 Enabled",
        "liveRevampV1",
        false,
        BooleanFlavor,
        false
    )

    private val heartbeatIntervalFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-49",
        "Live Heartbeat Refresh Interval in ms",
        "heartbeatRIMs",
        false,
        LongFlavor,
        10000L
    )

    private val topAttendeeIntervalFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-50",
        "Live Top Attendee Refresh Interval in ms",
        "topAttendeeRIMs",
        false,
        LongFlavor,
        30000L
    )

    private val reminderFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-51",
        "Is Remind Me Enabled for Upcoming Live",
        "remindMe",
        false,
        BooleanFlavor,
        false
    )

    private val trailerPreviewFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-52",
        "Is Trailer Live Preview Enabled",
        "trailerLivePreviewEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val pitaraFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-53",
        "Is Pitara Available in Live",
        "isPitaraAvailable",
        false,
        BooleanFlavor,
        false
    )

    private val coinPitaraFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-54",
        "Is Coin Pitara Enabled",
        "isCoinPitaraEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val couponPitaraFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-55",
        "Is Coupon Pitara Enabled",
        "isCouponPitaraEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val billboardNudgeMaxFrequencyPerStreamLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-56",
        "Billboard Nudge Max Frequency per Stream",
        "billboardNSF",
        false,
        IntFlavor,
        0
    )

    private val billboardTooltipMaxShowCountLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-57",
        "Billboard Tooltip Max Total Show Count",
        "billboardNTF",
        false,
        IntFlavor,
        0
    )

    private val workerFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-58",
        "Is Live Profanity Worker Enabled",
        "profanityEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val buyDelayMinLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-59",
        "Social Proof Start of Random Delay in ms",
        "spSRD",
        false,
        LongFlavor,
        0L
    )

    private val buyDelayMaxLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-60",
        "Social Proof End of Random Delay in ms",
        "spERD",
        false,
        LongFlavor,
        0L
    )

    private val requestJoinFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-61",
        "Is Request to Join Enabled for Viewers",
        "reqBdViewerEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val paywallFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-62",
        "Is Live Paywall Enabled",
        "livePaywallEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val selfieTooltipDailyLimitLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-63",
        "Selfie Tooltip Max Total Show Count",
        "selfieNTF",
        false,
        IntFlavor,
        0
    )

    private val selfieTooltipLifetimeLimitLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-64",
        "Selfie Tooltip Max Frequency per Stream",
        "selfieNSF",
        false,
        IntFlavor,
        0
    )

    private val liveLinkedActionRtmLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-65",
        "Are Live Linked Action RTM Messages Handled",
        "lla",
        false,
        BooleanFlavor,
        false
    )

    private val defaultModerationStatusLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-66",
        "Is the Default Moderation Status Set on RTM Messages",
        "rtmModeration",
        false,
        BooleanFlavor,
        false
    )

    private val trustStripLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-67",
        "Is the Trust Strip Shown over Live Streams",
        "trustStripEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val trustStripFirstDelayLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-68",
        "Trust Strip Delay before its First Appearances in ms",
        "trustStripSI",
        false,
        LongFlavor,
        0L
    )

    private val trustStripLaterDelayLookup: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-69",
        "Trust Strip Delay before its Later Appearances in ms",
        "trustStripLI",
        false,
        LongFlavor,
        0L
    )

    // Live stories in the explore section and, with it, their multicast and commerce modes; no
    // live config key carries them, so they stay off until a remote value is set.
    private val exploreStoryLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Live stories in explore",
        "exploreStory",
        false,
        BooleanFlavor,
        false
    )

    private val exploreStoryMulticastLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Multicast for live stories in explore",
        "exploreStoryMulticast",
        false,
        BooleanFlavor,
        false
    )

    private val exploreStoryCommerceLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Commerce for live stories in explore",
        "exploreStoryCommerce",
        false,
        BooleanFlavor,
        false
    )

    fun isExploreStoryEnabled(): Boolean = exploreStoryLookup.getValue(this, ::exploreStoryLookup).isEnabled

    fun exploreStoryMulticastFeature(): RemoteFeature = exploreStoryMulticastLookup.getValue(this, ::exploreStoryMulticastLookup)

    fun exploreStoryCommerceFeature(): RemoteFeature = exploreStoryCommerceLookup.getValue(this, ::exploreStoryCommerceLookup)

    val pipEnabled: RemoteFeature
        get() = pipEnabledFeature.getValue(this, ::pipEnabled)

    fun getTrustStripConfig(): RemoteFeature = trustStripLookup.getValue(this, ::trustStripLookup)

    fun getTrustStripFirstDelay(): RemoteFeature = trustStripFirstDelayLookup.getValue(this, ::trustStripFirstDelayLookup)

    fun getTrustStripLaterDelay(): RemoteFeature = trustStripLaterDelayLookup.getValue(this, ::trustStripLaterDelayLookup)

    fun getPipFeature(): RemoteFeature = pipEnabled

    val paywallFeature: RemoteFeature
        get() = paywallFeatureLookup.getValue(this, ::paywallFeature)

    /** Times the selfie tooltip may show in a day. */
    fun selfieTooltipDailyLimit(): RemoteFeature = selfieTooltipDailyLimitLookup.getValue(this, ::selfieTooltipDailyLimitLookup)

    /** Times the selfie tooltip may show in one stream. */
    fun selfieTooltipLifetimeLimit(): RemoteFeature = selfieTooltipLifetimeLimitLookup.getValue(this, ::selfieTooltipLifetimeLimitLookup)

    val liveRevampV1: RemoteFeature
        get() = liveRevampV1Feature.getValue(this, ::liveRevampV1)

    val heartbeatInterval: RemoteFeature
        get() = heartbeatIntervalFeature.getValue(this, ::heartbeatInterval)

    val topAttendeeInterval: RemoteFeature
        get() = topAttendeeIntervalFeature.getValue(this, ::topAttendeeInterval)

    fun reminderFeature(): RemoteFeature = reminderFeatureLookup.getValue(this, ::reminderFeatureLookup)

    fun remindMeConfig(): RemoteFeature = reminderFeature()

    fun trailerPreviewFeature(): RemoteFeature = trailerPreviewFeatureLookup.getValue(this, ::trailerPreviewFeatureLookup)

    val pitaraFeature: RemoteFeature
        get() = pitaraFeatureLookup.getValue(this, ::pitaraFeature)

    val coinPitaraFeature: RemoteFeature
        get() = coinPitaraFeatureLookup.getValue(this, ::coinPitaraFeature)

    val couponPitaraFeature: RemoteFeature
        get() = couponPitaraFeatureLookup.getValue(this, ::couponPitaraFeature)

    fun billboardNudgeMaxFrequencyPerStream(): RemoteFeature = billboardNudgeMaxFrequencyPerStreamLookup.getValue(this, ::billboardNudgeMaxFrequencyPerStreamLookup)

    fun billboardTooltipMaxShowCount(): RemoteFeature = billboardTooltipMaxShowCountLookup.getValue(this, ::billboardTooltipMaxShowCountLookup)

    fun workerFeature(): RemoteFeature = workerFeatureLookup.getValue(this, ::workerFeatureLookup)

    fun buyDelayMin(): RemoteFeature = buyDelayMinLookup.getValue(this, ::buyDelayMinLookup)

    fun buyDelayMax(): RemoteFeature = buyDelayMaxLookup.getValue(this, ::buyDelayMaxLookup)

    fun requestJoinFeature(): RemoteFeature = requestJoinFeatureLookup.getValue(this, ::requestJoinFeatureLookup)

    fun liveLinkedActionRtmFeature(): RemoteFeature = liveLinkedActionRtmLookup.getValue(this, ::liveLinkedActionRtmLookup)

    fun defaultModerationStatusFeature(): RemoteFeature = defaultModerationStatusLookup.getValue(this, ::defaultModerationStatusLookup)

    /** Milliseconds between view-count heartbeats. */
    fun getDelayLong(): Long = heartbeatInterval.getLong()

    /** Milliseconds between top-fan polls. */
    fun getIntervalLong(): Long = topAttendeeInterval.getLong()

    /** Whether a viewer's join ("cmtOnJoin") and a new follower ("cmtOnFollow") show as comments. */
    val cmtOnJoin2: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Show a comment when a viewer joins",
        "cmtOnJoin",
        false,
        BooleanFlavor,
        false
    )

    val cmtOnFollow2: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Show a comment on a new follower",
        "cmtOnFollow",
        false,
        BooleanFlavor,
        false
    )

    // How long a co-host invite may wait (Active, Accepted, Joining) before CreationInviteVM times
    // it out, in ms; no live config key carries it, so 120000 until a remote value is set.
    val inviteRequestTimeout: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Co-host invite request timeout in ms",
        "inviteRequestTimeout",
        false,
        LongFlavor,
        120000L
    )

    // How long explore's stored live pages stay fresh, in ms; no live config key carries it, so 0
    // until a remote value is set.
    val liveCacheTimeout: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Explore live cache timeout in ms",
        "liveCacheTimeout",
        false,
        LongFlavor,
        0L
    )

    // The live stream widget's controls, under the keys LiveConfigGatingMapper writes from the
    // app-init live config; each is off until the config turns it on.
    private val commentsFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Can viewers comment on a live stream",
        "consumeComment",
        false,
        BooleanFlavor,
        false
    )

    fun comments(): RemoteFeature = commentsFeatureLookup.getValue(this, ::commentsFeatureLookup)

    private val giftsFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Can viewers send gifts on a live stream",
        "sendGift",
        false,
        BooleanFlavor,
        false
    )

    fun gifts(): RemoteFeature = giftsFeatureLookup.getValue(this, ::giftsFeatureLookup)

    private val likesFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Is the like button shown on a live stream",
        "iconLike",
        false,
        BooleanFlavor,
        false
    )

    fun likes(): RemoteFeature = likesFeatureLookup.getValue(this, ::likesFeatureLookup)

    private val likeAnimationFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Does a tap like a live stream",
        "tapLike",
        false,
        BooleanFlavor,
        false
    )

    fun likeAnimation(): RemoteFeature = likeAnimationFeatureLookup.getValue(this, ::likeAnimationFeatureLookup)

    private val shareFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Can viewers share a live stream",
        "consumeShare",
        false,
        BooleanFlavor,
        false
    )

    fun share(): RemoteFeature = shareFeatureLookup.getValue(this, ::shareFeatureLookup)

    private val suggestedCommentsFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Are comment suggestions shown on a live stream",
        "commentSuggestionsEnabled",
        false,
        BooleanFlavor,
        false
    )

    fun suggestedComments(): RemoteFeature = suggestedCommentsFeatureLookup.getValue(this, ::suggestedCommentsFeatureLookup)

    private val contextTrailerFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Is the context trailer shown on a live stream",
        "contextEnabled",
        false,
        BooleanFlavor,
        false
    )

    fun contextTrailerConfig(): RemoteFeature = contextTrailerFeatureLookup.getValue(this, ::contextTrailerFeatureLookup)

    private val amaFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Is Ask-Me-Anything shown on a live stream",
        "ama",
        false,
        BooleanFlavor,
        false
    )

    fun getAmaFeature(): RemoteFeature = amaFeatureLookup.getValue(this, ::amaFeatureLookup)

    private val creatorLiveFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Can a viewer go live from a creator's live stream",
        "creatorLive",
        false,
        BooleanFlavor,
        false
    )

    fun getCreatorLiveFeature(): RemoteFeature = creatorLiveFeatureLookup.getValue(this, ::creatorLiveFeatureLookup)

    private val billboardFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Is the billboard shown on a live stream",
        "billboardEnabled",
        false,
        BooleanFlavor,
        false
    )

    fun getBillboardFeature(): RemoteFeature = billboardFeatureLookup.getValue(this, ::billboardFeatureLookup)

    private val selfieFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Is the selfie shown on a live stream",
        "selfieEnabled",
        false,
        BooleanFlavor,
        false
    )

    fun getSelfieFeature(): RemoteFeature = selfieFeatureLookup.getValue(this, ::selfieFeatureLookup)

    val followFeature: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Can viewers follow the creator from a live stream",
        "follow",
        false,
        BooleanFlavor,
        false
    )

    // The live page's paging through further streams (LiveFragmentProviderImpl): on until a remote
    // value turns it off.
    private val paginationFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Does the live page page through further streams",
        "pagination",
        false,
        BooleanFlavor,
        true
    )

    fun paginationFeature(): RemoteFeature = paginationFeatureLookup.getValue(this, ::paginationFeatureLookup)

    // Whether a live page opened from explore reads its stream from explore's store first
    // (LiveDestinationFragment); off until a remote value turns it on.
    val localFetchFeature: RemoteFeature by registerRemoteFeature(
        true,
        "local-flag",
        "Does a live page opened from explore read its stream from the store",
        "localFetch",
        false,
        BooleanFlavor,
        false
    )

    private val fanBoardFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Is the top fans board sent during the host's stream",
        "fanBoard",
        false,
        BooleanFlavor,
        false
    )

    fun getFanBoardConfig(): RemoteFeature = fanBoardFeatureLookup.getValue(this, ::fanBoardFeatureLookup)

    private val vibeWidgetsFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Are the creator widgets offered on a scheduled live's card",
        "enableVibeWidgets",
        false,
        BooleanFlavor,
        false
    )

    fun vibeWidgetsFeature(): RemoteFeature = vibeWidgetsFeatureLookup.getValue(this, ::vibeWidgetsFeatureLookup)

    private val coreLiveFeatureLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Live client log-off buffer in ms (featureconfig.streamConfig); enabled: log off early",
        "coreLive",
        false,
        LongFlavor,
        0L
    )

    fun getCoreLiveConfig(): RemoteFeature = coreLiveFeatureLookup.getValue(this, ::coreLiveFeatureLookup)

    private val restCredentialsLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Key and secret (key:secret) of the RTC provider's REST API",
        "restCredentials",
        false,
        StringFlavor,
        null
    )

    fun getRestCredentials(): RemoteFeature = restCredentialsLookup.getValue(this, ::restCredentialsLookup)

    // The camera's live mode on the vibe camera (VibeCameraFragment) instead of the stream camera.
    private val vibeCameraLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Go live from the vibe camera",
        "vibeCamera",
        false,
        BooleanFlavor,
        false
    )

    fun isVibeCameraEnabled(): Boolean = vibeCameraLookup.getValue(this, ::vibeCameraLookup).isEnabled

    private val billboardGuestLimitLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Billboards a guest may post before logging in",
        "billboardGuestLimit",
        false,
        IntFlavor,
        0
    )

    fun billboardGuestLimit(): RemoteFeature = billboardGuestLimitLookup.getValue(this, ::billboardGuestLimitLookup)

    private val autoFullScreenDelayLookup: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Milliseconds before a live stream's controls hide by themselves",
        "autoFullScreenDelay",
        false,
        LongFlavor,
        5000L
    )

    fun autoFullScreenDelay(): RemoteFeature = autoFullScreenDelayLookup.getValue(this, ::autoFullScreenDelayLookup)

    private val followNudgeSameStreamAnimLimitLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Follow nudges the live header plays on one stream", "followNudgeSameStreamAnimLimit",
        false, IntFlavor, 1
    )

    fun followNudgeSameStreamAnimLimit(): RemoteFeature =
        followNudgeSameStreamAnimLimitLookup.getValue(this, ::followNudgeSameStreamAnimLimitLookup)

    private val followNudgeAnyStreamAnimLimitLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Follow nudges the live header plays over all streams", "followNudgeAnyStreamAnimLimit",
        false, IntFlavor, 5
    )

    fun followNudgeAnyStreamAnimLimit(): RemoteFeature =
        followNudgeAnyStreamAnimLimitLookup.getValue(this, ::followNudgeAnyStreamAnimLimitLookup)

    private val followNudgeAnimDelayMsLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Milliseconds before the live header's follow nudge plays", "followNudgeAnimDelayMs",
        false, LongFlavor, 5000L
    )

    fun followNudgeAnimDelayMs(): RemoteFeature = followNudgeAnimDelayMsLookup.getValue(this, ::followNudgeAnimDelayMsLookup)

    private val followNudgeAnimIntervalMsLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Milliseconds the live header's follow nudge stays", "followNudgeAnimIntervalMs",
        false, LongFlavor, 10000L
    )

    fun followNudgeAnimIntervalMs(): RemoteFeature = followNudgeAnimIntervalMsLookup.getValue(this, ::followNudgeAnimIntervalMsLookup)

    private val upcomingCardNudgeLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Upcoming live widget nudges its first card", "upcomingCardNudge",
        false, BooleanFlavor, false
    )

    fun upcomingCardNudge(): RemoteFeature = upcomingCardNudgeLookup.getValue(this, ::upcomingCardNudgeLookup)

    private val upcomingCardNudgeSessionLimitLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Upcoming card nudges in one app session", "upcomingCardNudgeSessionLimit",
        false, IntFlavor, 1
    )

    fun upcomingCardNudgeSessionLimit(): RemoteFeature =
        upcomingCardNudgeSessionLimitLookup.getValue(this, ::upcomingCardNudgeSessionLimitLookup)

    private val upcomingCardNudgeLimitLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Upcoming card nudges over all sessions", "upcomingCardNudgeLimit",
        false, IntFlavor, 3
    )

    fun upcomingCardNudgeLimit(): RemoteFeature = upcomingCardNudgeLimitLookup.getValue(this, ::upcomingCardNudgeLimitLookup)

    private val upcomingCardNudgeDurationLookup: FeatureLookup = registerRemoteFeature(
        true, "local-flag", "Seconds the upcoming card's nudge holds", "upcomingCardNudgeDuration",
        false, LongFlavor, 3L
    )

    fun upcomingCardNudgeDuration(): RemoteFeature = upcomingCardNudgeDurationLookup.getValue(this, ::upcomingCardNudgeDurationLookup)

    companion object
}
