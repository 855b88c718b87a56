package app.feed.model

import com.selrofen.dorririx.bff_models.consumption.vibes.NonVibe
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import com.dorririx.lib_buzz_api.data.model.VibeStreamData

// VibeConsumptionStreamData.kt (BFF) → VibeStreamData (lib-buzz-api)
fun VibeConsumptionStreamData.toVibeStreamData() = VibeStreamData(
    streamId = this.streamId,
    channelId = this.channelId,
    viewCount = this.viewCount,
    streamedAt = this.streamedAt,
    title = this.title,
    desc = this.desc,
    obsStream = this.obsStream,
    isLandscape = this.landscape,
    playUrl = this.playUrl,
    isNativeInteraction = this.nativeInteraction,
    shapeId = this.shapeId,
    isLive = this.status == StreamStatus.live,
    isVibe = this.streamType != NonVibe,
    posterImg = this.posterImg,
    duration = this.duration,
    likeCount = this.likeCount,
    startTimeMs = this.startTimeMs
)
