/*
 * Copies the live feature payload into the feature registry, one remote feature per field, once
 * the master enable flag is true. Each value is wrapped in a boolean, long, int or string flavor
 * chosen per field, and four nested objects are first serialized to JSON strings with
 * GsonParser.toJson2. Unlike the other mappers in this package, apply never calls
 * NamedFlagRegistrar, so no named flags are registered for this config. A null data object ends
 * the call after the enable check without writing anything.
 */
package app.gating2

import app.config.LiveFeatureConfigModel
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_gating_api.intFlavor
import com.dorririx.lib_gating_api.longFlavor
import com.dorririx.lib_gating_api.stringFlavor

/**
 * Stateless applier: it keeps no fields, so each apply call depends only on the registry and
 * config passed in.
 */
class LiveConfigGatingMapper : ConfigApplier<LiveFeatureConfigModel> {
    /**
     * When enable is false the method returns before touching data, so every live feature keeps
     * whatever value the registry already held; the same holds when data is null.
     */
    override fun apply(featureRegistry: FeatureRegistry, config: LiveFeatureConfigModel) {
        // Master enable check
        if (!config.enable) return

        config.data?.let {
            // Keys in this first block match the property names, so a new field is usually added
            // as one more call with its own name as key and the flavor that matches its type.
            featureRegistry.updateRemoteFeature("consumeLive", it.consumeLive.booleanFlavor())
            featureRegistry.updateRemoteFeature("tapLike", it.tapLike.booleanFlavor())
            featureRegistry.updateRemoteFeature("iconLike", it.iconLike.booleanFlavor())
            featureRegistry.updateRemoteFeature("sendGift", it.sendGift.booleanFlavor())
            featureRegistry.updateRemoteFeature("consumeShare", it.consumeShare.booleanFlavor())
            featureRegistry.updateRemoteFeature("consumeComment", it.consumeComment.booleanFlavor())
            featureRegistry.updateRemoteFeature("follow", it.follow.booleanFlavor())
            // Buffer, poll and interval values go through longFlavor; switching one to intFlavor
            // would change the stored value type under an existing key.
            featureRegistry.updateRemoteFeature("startingSoonBuffer", it.startingSoonBuffer.longFlavor())
            featureRegistry.updateRemoteFeature("lobbyBuffer", it.lobbyBuffer.longFlavor())
            featureRegistry.updateRemoteFeature("liveEndBuffer", it.liveEndBuffer.longFlavor())
            featureRegistry.updateRemoteFeature("viewCountPoll", it.viewCountPoll.longFlavor())
            featureRegistry.updateRemoteFeature("topViewerPoll", it.topViewerPoll.longFlavor())
            // The profanity interval and its switch are separate keys, so the interval is stored
            // even while profanityEnabled is false.
            featureRegistry.updateRemoteFeature("profanityRefreshIntervalMs", it.profanityRefreshIntervalMs.longFlavor())
            featureRegistry.updateRemoteFeature("profanityEnabled", it.profanityEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("topAttendeeRIMs", it.topAttendeeRIMs.longFlavor())
            featureRegistry.updateRemoteFeature("heartbeatRIMs", it.heartbeatRIMs.longFlavor())
            featureRegistry.updateRemoteFeature("enTopFan", it.enTopFan.booleanFlavor())
            featureRegistry.updateRemoteFeature("ama", it.ama.booleanFlavor())
            // Here the key keeps the property's full name, including the is prefix.
            featureRegistry.updateRemoteFeature("isPitaraAvailable", it.isPitaraAvailable.booleanFlavor())
            featureRegistry.updateRemoteFeature("pitaraInitialDelayMs", it.pitaraInitialDelayMs.longFlavor())
            featureRegistry.updateRemoteFeature("cmtOnJoin", it.cmtOnJoin.booleanFlavor())
            featureRegistry.updateRemoteFeature("cmtOnFollow", it.cmtOnFollow.booleanFlavor())
            featureRegistry.updateRemoteFeature("enableMulticast", it.enableMulticast.booleanFlavor())
            featureRegistry.updateRemoteFeature("contextEnabled", it.contextEnabled.booleanFlavor())
            // contextTrigger and contextDur are longs while contextEnabled is a boolean, so three
            // keys describe the context feature.
            featureRegistry.updateRemoteFeature("contextTrigger", it.contextTrigger.longFlavor())
            featureRegistry.updateRemoteFeature("contextDur", it.contextDur.longFlavor())
            // From here the keys are abbreviated and no longer equal the property names, for
            // example viewerAspectRatio is stored as "vAspRatio" and viewerResolution as "vRes";
            // search by key, not by property, when tracing a consumer.
            featureRegistry.updateRemoteFeature("vAspRatio", it.viewerAspectRatio.stringFlavor())
            featureRegistry.updateRemoteFeature("vRes", it.viewerResolution.stringFlavor())
            // Frame rates use intFlavor while resolutions stay strings.
            featureRegistry.updateRemoteFeature("vFps", it.viewerFps.intFlavor())
            featureRegistry.updateRemoteFeature("cRes", it.creatorResolution.stringFlavor())
            featureRegistry.updateRemoteFeature("cFps", it.creatorFps.intFlavor())
            featureRegistry.updateRemoteFeature("joinReqBufferMs", it.joinReqBufferMs.longFlavor())
            // The key "appId" is shorter than the property it reads.
            featureRegistry.updateRemoteFeature("appId", it.agoraAppId.stringFlavor())
            featureRegistry.updateRemoteFeature("useRtmLogOffStrategy", it.useRtmLogOffStrategy.booleanFlavor())
            featureRegistry.updateRemoteFeature("channelLogOffDelayMs", it.channelLogOffDelayMs.longFlavor())
            featureRegistry.updateRemoteFeature("commentSuggestionsEnabled", it.commentSuggestionsEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("commentSuggestionsTriggerMs", it.commentSuggestionsTriggerMs.longFlavor())

            // multicastResolution is stored under the short key "mRes", following the vRes and
            // cRes pattern above.
            featureRegistry.updateRemoteFeature("mRes", it.multicastResolution.stringFlavor())
            featureRegistry.updateRemoteFeature("isCoinPitaraEnabled", it.isCoinPitaraEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("isCouponPitaraEnabled", it.isCouponPitaraEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("contextTrailerFeed", it.contextTrailerFeed.booleanFlavor())
            featureRegistry.updateRemoteFeature("contextTrailerLiveTab", it.contextTrailerLiveTab.booleanFlavor())
            // Frequencies here are written as ints and the nudge duration as a long.
            featureRegistry.updateRemoteFeature("trailerPlayFrequency", it.trailerPlayFrequency.intFlavor())
            featureRegistry.updateRemoteFeature("rtmModeration", it.rtmModeration.booleanFlavor())
            featureRegistry.updateRemoteFeature("trailerLivePreviewEnabled", it.trailerLivePreviewEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("trailerLivePreviewNudgeFrequency", it.trailerLivePreviewNudgeFrequency.intFlavor())
            featureRegistry.updateRemoteFeature("trailerLivePreviewNudgeSessionFrequency", it.trailerLivePreviewNudgeSessionFrequency.intFlavor())
            featureRegistry.updateRemoteFeature("trailerLivePreviewNudgeDuration", it.trailerLivePreviewNudgeDuration.longFlavor())
            featureRegistry.updateRemoteFeature("lla", it.lla.booleanFlavor())
            featureRegistry.updateRemoteFeature("selfieEnabled", it.selfieEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("billboardEnabled", it.billboardEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("debugLogs", it.debugLogs.booleanFlavor())
            featureRegistry.updateRemoteFeature("rtmpPush", it.rtmpPush.booleanFlavor())
            // The three transcode settings, including the codec, are all ints; the codec is stored
            // as a number, not a string.
            featureRegistry.updateRemoteFeature("transcodeVideoFrameRate", it.transcodeVideoFrameRate.intFlavor())
            featureRegistry.updateRemoteFeature("transcodeVideoBitrate", it.transcodeVideoBitrate.intFlavor())
            featureRegistry.updateRemoteFeature("transcodeVideoCodec", it.transcodeVideoCodec.intFlavor())
            featureRegistry.updateRemoteFeature("requestBoardEnabled", it.requestBoardEnabled.booleanFlavor())
            // Selfie and billboard keys from here on copy the abbreviated property names
            // unchanged.
            featureRegistry.updateRemoteFeature("selfieNSF", it.selfieNSF.intFlavor())
            featureRegistry.updateRemoteFeature("selfieNTF", it.selfieNTF.intFlavor())
            featureRegistry.updateRemoteFeature("selfiePBTTF", it.selfiePBTTF.intFlavor())
            featureRegistry.updateRemoteFeature("selfiePBTTD", it.selfiePBTTD.longFlavor())
            featureRegistry.updateRemoteFeature("maxLoginBypassFreqBB", it.maxLoginBypassFreqBB.intFlavor())
            featureRegistry.updateRemoteFeature("liveRevampV1", it.liveRevampV1.booleanFlavor())
            // Two profFollowNudge values are ints and two are longs; keep each flavor when editing
            // this group.
            featureRegistry.updateRemoteFeature("profFollowNudgeF", it.profFollowNudgeF.intFlavor())
            featureRegistry.updateRemoteFeature("profFollowNudgeTF", it.profFollowNudgeTF.intFlavor())
            featureRegistry.updateRemoteFeature("profFollowNudgeSD", it.profFollowNudgeSD.longFlavor())
            featureRegistry.updateRemoteFeature("profFollowNudgeRD", it.profFollowNudgeRD.longFlavor())
            featureRegistry.updateRemoteFeature("billboardNSF", it.billboardNSF.intFlavor())
            featureRegistry.updateRemoteFeature("billboardNTF", it.billboardNTF.intFlavor())
            featureRegistry.updateRemoteFeature("liveFullScreen", it.liveFullScreen.booleanFlavor())
            featureRegistry.updateRemoteFeature("hlsEnabled", it.hlsEnabled.booleanFlavor())
            // These four bN values are stored as ints under keys equal to their property names.
            featureRegistry.updateRemoteFeature("bNNAT", it.bNNAT.intFlavor())
            featureRegistry.updateRemoteFeature("bNNTF", it.bNNTF.intFlavor())
            featureRegistry.updateRemoteFeature("bNNDD", it.bNNDD.intFlavor())
            featureRegistry.updateRemoteFeature("bNHD", it.bNHD.intFlavor())
            featureRegistry.updateRemoteFeature("reqBdViewerEnabled", it.reqBdViewerEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("reqBdViewerAnimDelay", it.reqBdViewerAnimDelay.longFlavor())
            featureRegistry.updateRemoteFeature("reqBdPremiumEnabled", it.reqBdViewerEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("trustStripEnabled", it.trustStripEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("trustStripSI", it.trustStripSI.longFlavor())
            featureRegistry.updateRemoteFeature("trustStripLI", it.trustStripLI.longFlavor())
            featureRegistry.updateRemoteFeature("livePaywallEnabled", it.livePaywallEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("pipEnabled", it.pipEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("socProofEnabled", it.socProofEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("spSRD", it.spSRD.longFlavor())
            featureRegistry.updateRemoteFeature("spERD", it.spERD.longFlavor())
            // bandwidthMeter and adaptiveTrack are objects, so GsonParser.toJson2 turns them into
            // JSON text that is stored as a string; a consumer has to parse the string back into
            // its own type.
            featureRegistry.updateRemoteFeature("bandwidthMeter", GsonParser.toJson2(it.bandwidthMeter).stringFlavor())
            featureRegistry.updateRemoteFeature("adaptiveTrack", GsonParser.toJson2(it.adaptiveTrack).stringFlavor())
            // hlsConfigType is already a string and is stored without serialization.
            featureRegistry.updateRemoteFeature("hlsConfigType", it.hlsConfigType.stringFlavor())
            featureRegistry.updateRemoteFeature("remindMe", it.remindMe.booleanFlavor())

            // The remaining fields follow the same one-call-per-key pattern; each key string
            // appears once in this method, so the order of calls does not decide which value a key
            // ends up with here.
            featureRegistry.updateRemoteFeature("rtmWebUrl", it.rtmWebUrl.stringFlavor())
            featureRegistry.updateRemoteFeature("seekBarRecordedLiveEnable", it.seekBarRecordedLiveEnable.booleanFlavor())
            featureRegistry.updateRemoteFeature("liveExploreTabPagerEnabled", it.liveExploreTabPagerEnabled.booleanFlavor())
            featureRegistry.updateRemoteFeature("liveExploreNativeEnabled", it.liveExploreNativeEnabled.booleanFlavor())
            // bitrateLadder is serialized the same way as bandwidthMeter, giving a JSON string
            // under its key.
            featureRegistry.updateRemoteFeature("bitrateLadder", GsonParser.toJson2(it.bitrateLadder).stringFlavor())
            featureRegistry.updateRemoteFeature("cronet", it.cronet.booleanFlavor())
            featureRegistry.updateRemoteFeature("recordedLiveStartingSeekValue", it.recordedLiveStartingSeekValue.intFlavor())
            featureRegistry.updateRemoteFeature("exploreMultiStoryFeedMode", it.exploreMultiStoryFeedMode.booleanFlavor())
            // Viewer and creator get separate int keys, so each can carry a different value.
            featureRegistry.updateRemoteFeature("rtmImplForViewer", it.rtmImplForViewer.intFlavor())
            featureRegistry.updateRemoteFeature("rtmImplForCreator", it.rtmImplForCreator.intFlavor())
            featureRegistry.updateRemoteFeature("watchTab", it.watchTab.booleanFlavor())
            // spotlightAutoScrollTime is written as a long, like the other time values.
            featureRegistry.updateRemoteFeature("spotlightAutoScrollTime", it.spotlightAutoScrollTime.longFlavor())
            featureRegistry.updateRemoteFeature("enableVibeWidgets", it.enableVibeWidgets.booleanFlavor())
            // minShowingViewerCount is written with longFlavor even though its name describes a
            // count.
            featureRegistry.updateRemoteFeature("minShowingViewerCount", it.minShowingViewerCount.longFlavor())
        }
    }
}
