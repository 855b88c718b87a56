/*
 * Holds a flat set of configuration values that Gson fills from one JSON object, with each
 * property bound to a JSON key through SerializedName. Almost every property is a nullable wrapper
 * that starts as null, so a key absent from the JSON stays null and callers can tell "not sent"
 * from false or zero. exploreTab and watchTab are the two non-null properties and fall back to
 * false. equals, hashCode and toString are written by hand over the same properties, so a new
 * property must be added to all three to keep equality, hashing and log output in step.
 */
package app.config

import com.google.gson.annotations.SerializedName

/**
 * Has no declared constructor, so Kotlin supplies a public no-argument one. Gson invokes it, the
 * property initializers below run, and only keys present in the JSON then overwrite those
 * defaults. Kotlin classes are final unless marked open, so no subclass can exist, and the type
 * check in equals depends on that.
 */
class LiveFeatureConfigData {
    /**
     * A wrapper type such as Boolean? ends as null both when the key is missing and when the JSON
     * holds an explicit null. Code reading it has to pick its own fallback, for example
     * consumeLive ?: false, and that choice decides the behaviour when nothing is sent.
     */
    @SerializedName("consumeLive")
    val consumeLive: Boolean? = null

    @SerializedName("tapLike")
    val tapLike: Boolean? = null

    @SerializedName("iconLike")
    val iconLike: Boolean? = null

    @SerializedName("sendGift")
    val sendGift: Boolean? = null

    @SerializedName("consumeShare")
    val consumeShare: Boolean? = null

    @SerializedName("consumeComment")
    val consumeComment: Boolean? = null

    @SerializedName("follow")
    val follow: Boolean? = null

    /**
     * Long properties are read as whole numbers. A JSON value of 1500 is stored as 1500, while a
     * fractional value such as 1.5 makes Gson throw instead of rounding, and that rejects the
     * whole object, not only this property.
     */
    @SerializedName("startingSoonBuffer")
    val startingSoonBuffer: Long? = null

    @SerializedName("lobbyBuffer")
    val lobbyBuffer: Long? = null

    @SerializedName("liveEndBuffer")
    val liveEndBuffer: Long? = null

    /**
     * viewCountPoll and topViewerPoll are Long? like the buffers above, so they follow the same
     * whole-number parsing rule and stay null when absent.
     */
    @SerializedName("viewCountPoll")
    val viewCountPoll: Long? = null

    @SerializedName("topViewerPoll")
    val topViewerPoll: Long? = null

    /**
     * The Ms suffix exists only in the name. This class neither converts nor range-checks the
     * number, so zero or a negative value reaches the reading code unchanged.
     */
    @SerializedName("profanityRefreshIntervalMs")
    val profanityRefreshIntervalMs: Long? = null

    @SerializedName("profanityEnabled")
    val profanityEnabled: Boolean? = null

    @SerializedName("topAttendeeRIMs")
    val topAttendeeRIMs: Long? = null

    @SerializedName("heartbeatRIMs")
    val heartbeatRIMs: Long? = null

    @SerializedName("enTopFan")
    val enTopFan: Boolean? = null

    /**
     * toString prints this value under the label isAmaEnabled, so log lines and the JSON use
     * different words for the same setting.
     */
    @SerializedName("ama")
    val ama: Boolean? = null

    @SerializedName("isPitaraAvailable")
    val isPitaraAvailable: Boolean? = null

    @SerializedName("isCoinPitaraEnabled")
    val isCoinPitaraEnabled: Boolean? = null

    @SerializedName("isCouponPitaraEnabled")
    val isCouponPitaraEnabled: Boolean? = null

    @SerializedName("pitaraInitialDelayMs")
    val pitaraInitialDelayMs: Long? = null

    /**
     * toString prints cmtOnJoin and cmtOnFollow as commentOnJoin and commentOnFollow, which
     * matches neither the JSON key nor the property name.
     */
    @SerializedName("cmtOnJoin")
    val cmtOnJoin: Boolean? = null

    @SerializedName("cmtOnFollow")
    val cmtOnFollow: Boolean? = null

    @SerializedName("enableMulticast")
    val enableMulticast: Boolean? = null

    @SerializedName("contextEnabled")
    val contextEnabled: Boolean? = null

    /**
     * contextTrigger and contextDur are Long? with no range enforced here, and a missing key
     * leaves null rather than zero.
     */
    @SerializedName("contextTrigger")
    val contextTrigger: Long? = null

    @SerializedName("contextDur")
    val contextDur: Long? = null

    /**
     * The key passed to SerializedName here is vAspRatio, not the property name. vRes, vFps, cRes, cFps,
     * appId and mRes below differ from their property names in the same way. Renaming one of these
     * properties leaves its key unchanged, so the key has to be edited separately.
     */
    @SerializedName("vAspRatio")
    val viewerAspectRatio: String? = null

    @SerializedName("vRes")
    val viewerResolution: String? = null

    /**
     * Int properties are read as 32-bit integers. A JSON number outside the Int range makes the
     * parse throw instead of wrapping, and a fractional number fails the same way.
     */
    @SerializedName("vFps")
    val viewerFps: Int? = null

    @SerializedName("cRes")
    val creatorResolution: String? = null

    @SerializedName("cFps")
    val creatorFps: Int? = null

    /**
     * Logged by toString as joinRequestBufferMs rather than joinReqBufferMs.
     */
    @SerializedName("joinReqBufferMs")
    val joinReqBufferMs: Long? = null

    @SerializedName("appId")
    val agoraAppId: String? = null

    @SerializedName("useRtmLogOffStrategy")
    val useRtmLogOffStrategy: Boolean? = null

    /**
     * Logged as rtmChannelLogOffDelayMs. commentSuggestionsTriggerMs, two properties below, is
     * logged as commentSuggestionsTriggerDelay.
     */
    @SerializedName("channelLogOffDelayMs")
    val channelLogOffDelayMs: Long? = null

    @SerializedName("commentSuggestionsEnabled")
    val commentSuggestionsEnabled: Boolean? = null

    @SerializedName("commentSuggestionsTriggerMs")
    val commentSuggestionsTriggerMs: Long? = null

    @SerializedName("mRes")
    val multicastResolution: String? = null

    /**
     * contextTrailerFeed and contextTrailerLiveTab appear in toString as trailerFeedEnabled and
     * trailerLiveTabEnabled.
     */
    @SerializedName("contextTrailerFeed")
    val contextTrailerFeed: Boolean? = null

    @SerializedName("contextTrailerLiveTab")
    val contextTrailerLiveTab: Boolean? = null

    /**
     * Read as an Int, and nothing here checks its range, so zero and negative values are kept as
     * sent.
     */
    @SerializedName("trailerPlayFrequency")
    val trailerPlayFrequency: Int? = null

    /**
     * Logged under rtmModerationEnabled.
     */
    @SerializedName("rtmModeration")
    val rtmModeration: Boolean? = null

    @SerializedName("trailerLivePreviewEnabled")
    val trailerLivePreviewEnabled: Boolean? = null

    @SerializedName("trailerLivePreviewNudgeFrequency")
    val trailerLivePreviewNudgeFrequency: Int? = null

    @SerializedName("trailerLivePreviewNudgeSessionFrequency")
    val trailerLivePreviewNudgeSessionFrequency: Int? = null

    @SerializedName("trailerLivePreviewNudgeDuration")
    val trailerLivePreviewNudgeDuration: Long? = null

    /**
     * toString adds an "is" prefix to this key and to selfieEnabled and billboardEnabled, printing
     * isLlaEnabled, isSelfieEnabled and isBillboardEnabled.
     */
    @SerializedName("lla")
    val lla: Boolean? = null

    @SerializedName("selfieEnabled")
    val selfieEnabled: Boolean? = null

    @SerializedName("billboardEnabled")
    val billboardEnabled: Boolean? = null

    @SerializedName("debugLogs")
    val debugLogs: Boolean? = null

    @SerializedName("rtmpPush")
    val rtmpPush: Boolean? = null

    @SerializedName("transcodeVideoFrameRate")
    val transcodeVideoFrameRate: Int? = null

    @SerializedName("transcodeVideoBitrate")
    val transcodeVideoBitrate: Int? = null

    /**
     * Kept as a raw integer. Nothing here maps or validates it, so any whole number in the JSON
     * within the Int range is accepted as is.
     */
    @SerializedName("transcodeVideoCodec")
    val transcodeVideoCodec: Int? = null

    @SerializedName("requestBoardEnabled")
    val requestBoardEnabled: Boolean? = null

    @SerializedName("selfieNSF")
    val selfieNSF: Int? = null

    @SerializedName("selfieNTF")
    val selfieNTF: Int? = null

    @SerializedName("selfiePBTTF")
    val selfiePBTTF: Int? = null

    @SerializedName("selfiePBTTD")
    val selfiePBTTD: Long? = null

    @SerializedName("maxLoginBypassFreqBB")
    val maxLoginBypassFreqBB: Int? = null

    @SerializedName("liveRevampV1")
    val liveRevampV1: Boolean? = null

    @SerializedName("profFollowNudgeF")
    val profFollowNudgeF: Int? = null

    @SerializedName("profFollowNudgeTF")
    val profFollowNudgeTF: Int? = null

    @SerializedName("profFollowNudgeSD")
    val profFollowNudgeSD: Long? = null

    @SerializedName("profFollowNudgeRD")
    val profFollowNudgeRD: Long? = null

    @SerializedName("billboardNSF")
    val billboardNSF: Int? = null

    @SerializedName("billboardNTF")
    val billboardNTF: Int? = null

    @SerializedName("liveFullScreen")
    val liveFullScreen: Boolean? = null

    @SerializedName("hlsEnabled")
    val hlsEnabled: Boolean? = null

    @SerializedName("livePaywallEnabled")
    val livePaywallEnabled: Boolean? = null

    /**
     * Gson matches keys by exact, case-sensitive spelling, so only a JSON key written exactly as
     * bNNAT fills this property. A key that differs only in case is skipped as unknown and leaves
     * null.
     */
    @SerializedName("bNNAT")
    val bNNAT: Int? = null

    @SerializedName("bNNTF")
    val bNNTF: Int? = null

    @SerializedName("bNNDD")
    val bNNDD: Int? = null

    @SerializedName("bNHD")
    val bNHD: Int? = null

    @SerializedName("reqBdViewerEnabled")
    val reqBdViewerEnabled: Boolean? = null

    @SerializedName("reqBdViewerAnimDelay")
    val reqBdViewerAnimDelay: Long? = null

    @SerializedName("reqBdPremiumEnabled")
    val reqBdPremiumEnabled: Boolean? = null

    @SerializedName("trustStripEnabled")
    val trustStripEnabled: Boolean? = null

    @SerializedName("trustStripSI")
    val trustStripSI: Long? = null

    @SerializedName("trustStripLI")
    val trustStripLI: Long? = null

    @SerializedName("pipEnabled")
    val pipEnabled: Boolean? = null

    @SerializedName("socProofEnabled")
    val socProofEnabled: Boolean? = null

    @SerializedName("spSRD")
    val spSRD: Long? = null

    @SerializedName("spERD")
    val spERD: Long? = null

    /**
     * Gson builds this list from the JSON array in array order. An empty array gives an empty
     * list, which equals treats as different from null and which adds 1 to the hash where null
     * adds 0.
     */
    @SerializedName("bandwidthMeter")
    val bandwidthMeter: List<Long>? = null

    /**
     * Compared in equals element by element and in order, so adaptiveTrack values [1, 2] and [2,
     * 1] make two configs unequal.
     */
    @SerializedName("adaptiveTrack")
    val adaptiveTrack: List<Int>? = null

    /**
     * Stored as the raw JSON string. No set of accepted values is checked here, so an unrecognised
     * value is kept rather than rejected.
     */
    @SerializedName("hlsConfigType")
    val hlsConfigType: String? = null

    @SerializedName("remindMe")
    val remindMe: Boolean? = null

    /**
     * Held as plain text. Nothing here parses it or checks that it is well formed.
     */
    @SerializedName("rtmWebUrl")
    val rtmWebUrl: String? = null

    @SerializedName("seekBarRecordedLiveEnable")
    val seekBarRecordedLiveEnable: Boolean? = null

    @SerializedName("scheduleLiveBtn")
    val scheduleLiveBtn: Boolean? = null

    /**
     * toString labels this value liveExploreTabEnabled, dropping Pager from the name.
     */
    @SerializedName("liveExploreTabPagerEnabled")
    val liveExploreTabPagerEnabled: Boolean? = null

    @SerializedName("liveExploreNativeEnabled")
    val liveExploreNativeEnabled: Boolean? = null

    /**
     * Like adaptiveTrack, this is an ordered list of Int read element by element, and any element
     * outside the Int range fails the parse.
     */
    @SerializedName("bitrateLadder")
    val bitrateLadder: List<Int>? = null

    @SerializedName("cronet")
    val cronet: Boolean? = null

    @SerializedName("recordedLiveStartingSeekValue")
    val recordedLiveStartingSeekValue: Int? = null

    @SerializedName("exploreMultiStoryFeedMode")
    val exploreMultiStoryFeedMode: Boolean? = null

    @SerializedName("rtmImplForViewer")
    val rtmImplForViewer: Int? = null

    @SerializedName("rtmImplForCreator")
    val rtmImplForCreator: Int? = null

    /**
     * Unlike the rest, this is a non-null Boolean, which Kotlin compiles to a primitive boolean
     * field. A missing key leaves the initializer's false, and there is no null state to separate
     * "not sent" from "off". For that reason hashCode calls exploreTab.hashCode() without a null
     * check.
     */
    @SerializedName("exploreTab")
    val exploreTab: Boolean = false

    /**
     * Follows the same non-null rule as exploreTab and is false when the key is absent.
     */
    @SerializedName("watchTab")
    val watchTab: Boolean = false

    /**
     * Long? with no unit fixed by the code, and null when the key is absent.
     */
    @SerializedName("spotlightAutoScrollTime")
    val spotlightAutoScrollTime: Long? = null

    @SerializedName("enableVibeWidgets")
    val enableVibeWidgets: Boolean? = null

    @SerializedName("minShowingViewerCount")
    val minShowingViewerCount: Long? = null

    /**
     * Returns true only when each property compared below matches. Kotlin's != on nullable values
     * checks for null before calling equals. Two nulls therefore count as equal, null against a
     * value counts as different, and a boxed Long 5 matches another boxed 5 even when they are
     * distinct objects. Because the class cannot be subclassed, the is-check admits exactly this
     * class, which keeps the comparison symmetric.
     */
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: the same instance skips the field-by-field comparison.
        if (this === other) return true
        if (other !is LiveFeatureConfigData) return false
        // Checks stop at the first mismatch, so a difference in consumeLive returns false without
        // reading any later property.
        if (consumeLive != other.consumeLive) return false
        if (tapLike != other.tapLike) return false
        if (iconLike != other.iconLike) return false
        if (sendGift != other.sendGift) return false
        if (consumeShare != other.consumeShare) return false
        if (consumeComment != other.consumeComment) return false
        if (follow != other.follow) return false
        if (startingSoonBuffer != other.startingSoonBuffer) return false
        if (lobbyBuffer != other.lobbyBuffer) return false
        if (liveEndBuffer != other.liveEndBuffer) return false
        if (viewCountPoll != other.viewCountPoll) return false
        if (topViewerPoll != other.topViewerPoll) return false
        if (profanityRefreshIntervalMs != other.profanityRefreshIntervalMs) return false
        if (profanityEnabled != other.profanityEnabled) return false
        if (topAttendeeRIMs != other.topAttendeeRIMs) return false
        if (heartbeatRIMs != other.heartbeatRIMs) return false
        if (enTopFan != other.enTopFan) return false
        if (ama != other.ama) return false
        if (isPitaraAvailable != other.isPitaraAvailable) return false
        if (isCoinPitaraEnabled != other.isCoinPitaraEnabled) return false
        if (isCouponPitaraEnabled != other.isCouponPitaraEnabled) return false
        if (pitaraInitialDelayMs != other.pitaraInitialDelayMs) return false
        if (cmtOnJoin != other.cmtOnJoin) return false
        if (cmtOnFollow != other.cmtOnFollow) return false
        if (enableMulticast != other.enableMulticast) return false
        if (contextEnabled != other.contextEnabled) return false
        if (contextTrigger != other.contextTrigger) return false
        if (contextDur != other.contextDur) return false
        if (viewerAspectRatio != other.viewerAspectRatio) return false
        if (viewerResolution != other.viewerResolution) return false
        if (viewerFps != other.viewerFps) return false
        if (creatorResolution != other.creatorResolution) return false
        if (creatorFps != other.creatorFps) return false
        if (joinReqBufferMs != other.joinReqBufferMs) return false
        if (agoraAppId != other.agoraAppId) return false
        if (useRtmLogOffStrategy != other.useRtmLogOffStrategy) return false
        if (channelLogOffDelayMs != other.channelLogOffDelayMs) return false
        if (commentSuggestionsEnabled != other.commentSuggestionsEnabled) return false
        if (commentSuggestionsTriggerMs != other.commentSuggestionsTriggerMs) return false
        if (multicastResolution != other.multicastResolution) return false
        if (contextTrailerFeed != other.contextTrailerFeed) return false
        if (contextTrailerLiveTab != other.contextTrailerLiveTab) return false
        if (trailerPlayFrequency != other.trailerPlayFrequency) return false
        if (rtmModeration != other.rtmModeration) return false
        if (trailerLivePreviewEnabled != other.trailerLivePreviewEnabled) return false
        if (trailerLivePreviewNudgeFrequency != other.trailerLivePreviewNudgeFrequency) return false
        if (trailerLivePreviewNudgeSessionFrequency != other.trailerLivePreviewNudgeSessionFrequency) return false
        if (trailerLivePreviewNudgeDuration != other.trailerLivePreviewNudgeDuration) return false
        if (lla != other.lla) return false
        if (selfieEnabled != other.selfieEnabled) return false
        if (billboardEnabled != other.billboardEnabled) return false
        if (debugLogs != other.debugLogs) return false
        if (rtmpPush != other.rtmpPush) return false
        if (transcodeVideoFrameRate != other.transcodeVideoFrameRate) return false
        if (transcodeVideoBitrate != other.transcodeVideoBitrate) return false
        if (transcodeVideoCodec != other.transcodeVideoCodec) return false
        if (requestBoardEnabled != other.requestBoardEnabled) return false
        if (selfieNSF != other.selfieNSF) return false
        if (selfieNTF != other.selfieNTF) return false
        if (selfiePBTTF != other.selfiePBTTF) return false
        if (selfiePBTTD != other.selfiePBTTD) return false
        if (maxLoginBypassFreqBB != other.maxLoginBypassFreqBB) return false
        if (liveRevampV1 != other.liveRevampV1) return false
        if (profFollowNudgeF != other.profFollowNudgeF) return false
        if (profFollowNudgeTF != other.profFollowNudgeTF) return false
        if (profFollowNudgeSD != other.profFollowNudgeSD) return false
        if (profFollowNudgeRD != other.profFollowNudgeRD) return false
        if (billboardNSF != other.billboardNSF) return false
        if (billboardNTF != other.billboardNTF) return false
        if (liveFullScreen != other.liveFullScreen) return false
        if (hlsEnabled != other.hlsEnabled) return false
        if (livePaywallEnabled != other.livePaywallEnabled) return false
        if (bNNAT != other.bNNAT) return false
        if (bNNTF != other.bNNTF) return false
        if (bNNDD != other.bNNDD) return false
        if (bNHD != other.bNHD) return false
        if (reqBdViewerEnabled != other.reqBdViewerEnabled) return false
        if (reqBdViewerAnimDelay != other.reqBdViewerAnimDelay) return false
        if (reqBdPremiumEnabled != other.reqBdPremiumEnabled) return false
        if (trustStripEnabled != other.trustStripEnabled) return false
        if (trustStripSI != other.trustStripSI) return false
        if (trustStripLI != other.trustStripLI) return false
        if (pipEnabled != other.pipEnabled) return false
        if (socProofEnabled != other.socProofEnabled) return false
        if (spSRD != other.spSRD) return false
        if (spERD != other.spERD) return false
        // List properties are compared with List.equals, which needs equal size and equal elements
        // at each index. Null against an empty list is a mismatch.
        if (bandwidthMeter != other.bandwidthMeter) return false
        if (adaptiveTrack != other.adaptiveTrack) return false
        if (hlsConfigType != other.hlsConfigType) return false
        if (remindMe != other.remindMe) return false
        if (rtmWebUrl != other.rtmWebUrl) return false
        if (seekBarRecordedLiveEnable != other.seekBarRecordedLiveEnable) return false
        if (scheduleLiveBtn != other.scheduleLiveBtn) return false
        if (liveExploreTabPagerEnabled != other.liveExploreTabPagerEnabled) return false
        if (liveExploreNativeEnabled != other.liveExploreNativeEnabled) return false
        if (bitrateLadder != other.bitrateLadder) return false
        if (cronet != other.cronet) return false
        if (recordedLiveStartingSeekValue != other.recordedLiveStartingSeekValue) return false
        if (exploreMultiStoryFeedMode != other.exploreMultiStoryFeedMode) return false
        if (rtmImplForViewer != other.rtmImplForViewer) return false
        if (rtmImplForCreator != other.rtmImplForCreator) return false
        // exploreTab and watchTab are primitives, so this compares plain booleans with no null
        // case.
        if (exploreTab != other.exploreTab) return false
        if (watchTab != other.watchTab) return false
        if (spotlightAutoScrollTime != other.spotlightAutoScrollTime) return false
        if (enableVibeWidgets != other.enableVibeWidgets) return false
        if (minShowingViewerCount != other.minShowingViewerCount) return false
        // Reached only after no comparison above found a difference.
        return true
    }

    /**
     * Folds each property into result as result = 31 * result + h, where h is the property's hash
     * or 0 for null. It uses the same properties equals compares, so equal instances produce equal
     * hashes. Int arithmetic wraps silently on overflow, so large or negative intermediate values
     * are expected and are not an error.
     */
    override fun hashCode(): Int {
        var result = 0
        // Worked example: with consumeLive = true, whose Boolean hash is 1231, result becomes 31 *
        // 0 + 1231 = 1231. If tapLike is null, the next step gives 31 * 1231 + 0 = 38161.
        result = 31 * result + (consumeLive?.hashCode() ?: 0)
        result = 31 * result + (tapLike?.hashCode() ?: 0)
        result = 31 * result + (iconLike?.hashCode() ?: 0)
        result = 31 * result + (sendGift?.hashCode() ?: 0)
        result = 31 * result + (consumeShare?.hashCode() ?: 0)
        result = 31 * result + (consumeComment?.hashCode() ?: 0)
        result = 31 * result + (follow?.hashCode() ?: 0)
        // A Long hashes as its low 32 bits XOR its high 32 bits. A startingSoonBuffer of 1500
        // therefore contributes 1500, while values above the Int range fold their upper half in.
        result = 31 * result + (startingSoonBuffer?.hashCode() ?: 0)
        result = 31 * result + (lobbyBuffer?.hashCode() ?: 0)
        result = 31 * result + (liveEndBuffer?.hashCode() ?: 0)
        result = 31 * result + (viewCountPoll?.hashCode() ?: 0)
        result = 31 * result + (topViewerPoll?.hashCode() ?: 0)
        result = 31 * result + (profanityRefreshIntervalMs?.hashCode() ?: 0)
        result = 31 * result + (profanityEnabled?.hashCode() ?: 0)
        result = 31 * result + (topAttendeeRIMs?.hashCode() ?: 0)
        result = 31 * result + (heartbeatRIMs?.hashCode() ?: 0)
        result = 31 * result + (enTopFan?.hashCode() ?: 0)
        result = 31 * result + (ama?.hashCode() ?: 0)
        result = 31 * result + (isPitaraAvailable?.hashCode() ?: 0)
        result = 31 * result + (isCoinPitaraEnabled?.hashCode() ?: 0)
        result = 31 * result + (isCouponPitaraEnabled?.hashCode() ?: 0)
        result = 31 * result + (pitaraInitialDelayMs?.hashCode() ?: 0)
        result = 31 * result + (cmtOnJoin?.hashCode() ?: 0)
        result = 31 * result + (cmtOnFollow?.hashCode() ?: 0)
        result = 31 * result + (enableMulticast?.hashCode() ?: 0)
        result = 31 * result + (contextEnabled?.hashCode() ?: 0)
        result = 31 * result + (contextTrigger?.hashCode() ?: 0)
        result = 31 * result + (contextDur?.hashCode() ?: 0)
        result = 31 * result + (viewerAspectRatio?.hashCode() ?: 0)
        result = 31 * result + (viewerResolution?.hashCode() ?: 0)
        result = 31 * result + (viewerFps?.hashCode() ?: 0)
        result = 31 * result + (creatorResolution?.hashCode() ?: 0)
        result = 31 * result + (creatorFps?.hashCode() ?: 0)
        result = 31 * result + (joinReqBufferMs?.hashCode() ?: 0)
        result = 31 * result + (agoraAppId?.hashCode() ?: 0)
        result = 31 * result + (useRtmLogOffStrategy?.hashCode() ?: 0)
        result = 31 * result + (channelLogOffDelayMs?.hashCode() ?: 0)
        result = 31 * result + (commentSuggestionsEnabled?.hashCode() ?: 0)
        result = 31 * result + (commentSuggestionsTriggerMs?.hashCode() ?: 0)
        result = 31 * result + (multicastResolution?.hashCode() ?: 0)
        result = 31 * result + (contextTrailerFeed?.hashCode() ?: 0)
        result = 31 * result + (contextTrailerLiveTab?.hashCode() ?: 0)
        result = 31 * result + (trailerPlayFrequency?.hashCode() ?: 0)
        result = 31 * result + (rtmModeration?.hashCode() ?: 0)
        result = 31 * result + (trailerLivePreviewEnabled?.hashCode() ?: 0)
        result = 31 * result + (trailerLivePreviewNudgeFrequency?.hashCode() ?: 0)
        result = 31 * result + (trailerLivePreviewNudgeSessionFrequency?.hashCode() ?: 0)
        result = 31 * result + (trailerLivePreviewNudgeDuration?.hashCode() ?: 0)
        result = 31 * result + (lla?.hashCode() ?: 0)
        result = 31 * result + (selfieEnabled?.hashCode() ?: 0)
        result = 31 * result + (billboardEnabled?.hashCode() ?: 0)
        result = 31 * result + (debugLogs?.hashCode() ?: 0)
        result = 31 * result + (rtmpPush?.hashCode() ?: 0)
        result = 31 * result + (transcodeVideoFrameRate?.hashCode() ?: 0)
        result = 31 * result + (transcodeVideoBitrate?.hashCode() ?: 0)
        result = 31 * result + (transcodeVideoCodec?.hashCode() ?: 0)
        result = 31 * result + (requestBoardEnabled?.hashCode() ?: 0)
        result = 31 * result + (selfieNSF?.hashCode() ?: 0)
        result = 31 * result + (selfieNTF?.hashCode() ?: 0)
        result = 31 * result + (selfiePBTTF?.hashCode() ?: 0)
        result = 31 * result + (selfiePBTTD?.hashCode() ?: 0)
        result = 31 * result + (maxLoginBypassFreqBB?.hashCode() ?: 0)
        result = 31 * result + (liveRevampV1?.hashCode() ?: 0)
        result = 31 * result + (profFollowNudgeF?.hashCode() ?: 0)
        result = 31 * result + (profFollowNudgeTF?.hashCode() ?: 0)
        result = 31 * result + (profFollowNudgeSD?.hashCode() ?: 0)
        result = 31 * result + (profFollowNudgeRD?.hashCode() ?: 0)
        result = 31 * result + (billboardNSF?.hashCode() ?: 0)
        result = 31 * result + (billboardNTF?.hashCode() ?: 0)
        result = 31 * result + (liveFullScreen?.hashCode() ?: 0)
        result = 31 * result + (hlsEnabled?.hashCode() ?: 0)
        result = 31 * result + (livePaywallEnabled?.hashCode() ?: 0)
        result = 31 * result + (bNNAT?.hashCode() ?: 0)
        result = 31 * result + (bNNTF?.hashCode() ?: 0)
        result = 31 * result + (bNNDD?.hashCode() ?: 0)
        result = 31 * result + (bNHD?.hashCode() ?: 0)
        result = 31 * result + (reqBdViewerEnabled?.hashCode() ?: 0)
        result = 31 * result + (reqBdViewerAnimDelay?.hashCode() ?: 0)
        result = 31 * result + (reqBdPremiumEnabled?.hashCode() ?: 0)
        result = 31 * result + (trustStripEnabled?.hashCode() ?: 0)
        result = 31 * result + (trustStripSI?.hashCode() ?: 0)
        result = 31 * result + (trustStripLI?.hashCode() ?: 0)
        result = 31 * result + (pipEnabled?.hashCode() ?: 0)
        result = 31 * result + (socProofEnabled?.hashCode() ?: 0)
        result = 31 * result + (spSRD?.hashCode() ?: 0)
        result = 31 * result + (spERD?.hashCode() ?: 0)
        // A list's hash combines its elements in order, starting from 1. An empty bandwidthMeter
        // adds 1 while a null one adds 0, matching equals, which also separates the two.
        result = 31 * result + (bandwidthMeter?.hashCode() ?: 0)
        result = 31 * result + (adaptiveTrack?.hashCode() ?: 0)
        result = 31 * result + (hlsConfigType?.hashCode() ?: 0)
        result = 31 * result + (remindMe?.hashCode() ?: 0)
        result = 31 * result + (rtmWebUrl?.hashCode() ?: 0)
        result = 31 * result + (seekBarRecordedLiveEnable?.hashCode() ?: 0)
        result = 31 * result + (scheduleLiveBtn?.hashCode() ?: 0)
        result = 31 * result + (liveExploreTabPagerEnabled?.hashCode() ?: 0)
        result = 31 * result + (liveExploreNativeEnabled?.hashCode() ?: 0)
        result = 31 * result + (bitrateLadder?.hashCode() ?: 0)
        result = 31 * result + (cronet?.hashCode() ?: 0)
        result = 31 * result + (recordedLiveStartingSeekValue?.hashCode() ?: 0)
        result = 31 * result + (exploreMultiStoryFeedMode?.hashCode() ?: 0)
        result = 31 * result + (rtmImplForViewer?.hashCode() ?: 0)
        result = 31 * result + (rtmImplForCreator?.hashCode() ?: 0)
        // No null fallback is needed for the primitive: false contributes 1237 and true
        // contributes 1231, the standard Boolean hashes.
        result = 31 * result + exploreTab.hashCode()
        result = 31 * result + watchTab.hashCode()
        result = 31 * result + (spotlightAutoScrollTime?.hashCode() ?: 0)
        result = 31 * result + (enableVibeWidgets?.hashCode() ?: 0)
        result = 31 * result + (minShowingViewerCount?.hashCode() ?: 0)
        // Can be negative once the multiplications overflow. Hash-based collections only need it
        // to agree with equals, which the shared property list ensures.
        return result
    }

    /**
     * Builds a single line of label=value pairs joined by comma and space, with no separator after
     * the last pair. String templates render null as the text null and lists in bracket form such
     * as [1, 2]. Several labels differ from both the property name and the JSON key, so searching
     * log output for a JSON key can miss the value.
     */
    override fun toString(): String {
        // Opens with the class name and a parenthesis, the shape a Kotlin data class prints, and
        // closes after minShowingViewerCount.
        return "LiveFeatureConfigData(" +
                "consumeLive=$consumeLive, " +
                "tapLike=$tapLike, " +
                "iconLike=$iconLike, " +
                "sendGift=$sendGift, " +
                "consumeShare=$consumeShare, " +
                "consumeComment=$consumeComment, " +
                "follow=$follow, " +
                "startingSoonBuffer=$startingSoonBuffer, " +
                "lobbyBuffer=$lobbyBuffer, "+
                "liveEndBuffer=$liveEndBuffer, "+
                "viewCountPoll=$viewCountPoll, "+
                "topViewerPoll=$topViewerPoll, "+
                "profanityRefreshIntervalMs=$profanityRefreshIntervalMs, "+
                "profanityEnabled=$profanityEnabled, "+
                "topAttendeeRIMs=$topAttendeeRIMs, "+
                "heartbeatRIMs=$heartbeatRIMs, "+
                "enTopFan=$enTopFan, " +
                "isAmaEnabled=$ama, " +
                "isPitaraAvailable=$isPitaraAvailable, "+
                "isCoinPitaraEnabled=$isCoinPitaraEnabled, "+
                "isCouponPitaraEnabled=$isCouponPitaraEnabled, " +
                "pitaraInitialDelayMs=$pitaraInitialDelayMs, "+
                "commentOnJoin=${cmtOnJoin}, "+
                "commentOnFollow=${cmtOnFollow}, "+
                "enableMulticast=$enableMulticast, " +
                "contextEnabled=$contextEnabled, " +
                "contextTrigger=$contextTrigger, " +
                "contextDur=$contextDur, " +
                "viewerAspectRatio=$viewerAspectRatio, " +
                "viewerResolution=$viewerResolution, " +
                "viewerFPS=$viewerFps, " +
                "creatorResolution=$creatorResolution, " +
                "creatorFPS=$creatorFps, " +
                "joinRequestBufferMs=$joinReqBufferMs, " +
                "agoraAppId=$agoraAppId, " +
                "useRtmLogOffStrategy=$useRtmLogOffStrategy, " +
                "rtmChannelLogOffDelayMs=$channelLogOffDelayMs, " +
                "commentSuggestionsEnabled=$commentSuggestionsEnabled, " +
                "commentSuggestionsTriggerDelay=$commentSuggestionsTriggerMs, " +
                "multicastResolution=$multicastResolution, " +
                "trailerFeedEnabled=$contextTrailerFeed, " +
                "trailerLiveTabEnabled=$contextTrailerLiveTab, " +
                "trailerPlayFrequency=$trailerPlayFrequency, " +
                "rtmModerationEnabled=$rtmModeration, " +
                "trailerLivePreviewEnabled=$trailerLivePreviewEnabled, " +
                "trailerLivePreviewNudgeFrequency=$trailerLivePreviewNudgeFrequency, " +
                "trailerLivePreviewNudgeSessionFrequency=$trailerLivePreviewNudgeSessionFrequency, " +
                "trailerLivePreviewNudgeDuration=$trailerLivePreviewNudgeDuration, " +
                "isLlaEnabled=$lla, " +
                "isSelfieEnabled=$selfieEnabled, " +
                "isBillboardEnabled=$billboardEnabled, " +
                "debugLogs=$debugLogs, " +
                "rtmpPush=${rtmpPush}, " +
                "transcodeVideoFrameRate=${transcodeVideoFrameRate}, " +
                "transcodeVideoBitrate=${transcodeVideoBitrate}, " +
                "transcodeVideoCodec=${transcodeVideoCodec}, " +
                "requestBoardEnabled=${requestBoardEnabled}, " +
                "selfieNSF=${selfieNSF}, " +
                "selfieNTF=${selfieNTF}, " +
                "selfiePBTTF=${selfiePBTTF}, " +
                "selfiePBTTD=${selfiePBTTD}, " +
                "maxLoginBypassFreqBB=${maxLoginBypassFreqBB}, " +
                "liveRevampV1=$liveRevampV1, " +
                "profFollowNudgeF=${profFollowNudgeF}, " +
                "profFollowNudgeTF=${profFollowNudgeTF}, " +
                "profFollowNudgeSD=${profFollowNudgeSD}, " +
                "profFollowNudgeRD=${profFollowNudgeRD}, " +
                "billboardNSF=${billboardNSF}, " +
                "billboardNTF=${billboardNTF}, "+
                "liveFullScreen=${liveFullScreen}, "+
                "hlsEnabled=${hlsEnabled}, "+
                "livePaywallEnabled=${livePaywallEnabled}, " +
                "bNNAT=${bNNAT}, " +
                "bNNTF=${bNNTF}, " +
                "bNNDD=${bNNDD}, " +
                "bNHD=${bNHD}, " +
                "reqBdViewerEnabled=${reqBdViewerEnabled}, " +
                "reqBdViewerAnimDelay=${reqBdViewerAnimDelay}, " +
                "reqBdPremiumEnabled=${reqBdPremiumEnabled}, " +
                "trustStripEnabled=${trustStripEnabled}, " +
                "trustStripSI=${trustStripSI}, " +
                "trustStripLI=${trustStripLI}, " +
                "pipEnabled=${pipEnabled}, " +
                "socProofEnabled=${socProofEnabled}, " +
                "spSRD=${spSRD}, " +
                "spERD=${spERD}, " +
                "bandwidthMeter=${bandwidthMeter}, " +
                "adaptiveTrack=${adaptiveTrack}, " +
                "hlsConfigType=${hlsConfigType}, " +
                "remindMe=${remindMe}, " +
                "rtmWebUrl=${rtmWebUrl}, " +
                "seekBarRecordedLiveEnable=${seekBarRecordedLiveEnable}, "+
                "scheduleLiveBtn=${scheduleLiveBtn}, " +
                "liveExploreTabEnabled=${liveExploreTabPagerEnabled}, " +
                "liveExploreNativeEnabled=${liveExploreNativeEnabled}, " +
                "bitrateLadder=${bitrateLadder}, " +
                "cronet=${cronet}, " +
                "recordedLiveStartingSeekValue=$recordedLiveStartingSeekValue, " +
                "exploreMultiStoryFeedMode=$exploreMultiStoryFeedMode, " +
                "rtmImplForViewer=$rtmImplForViewer, " +
                "rtmImplForCreator=$rtmImplForCreator, " +
                "exploreTab=${exploreTab}, " +
                "watchTab=${watchTab}, " +
                "spotlightAutoScrollTime=${spotlightAutoScrollTime}, " +
                "enableVibeWidgets=${enableVibeWidgets}, " +
                "minShowingViewerCount=${minShowingViewerCount}" +
                ")"
    }

}
