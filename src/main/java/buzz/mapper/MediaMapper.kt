/*
 * Converts media between BFF MediaData and MediaViewData in both directions, and adds helpers for
 * aspect ratio and video-like checks. The public dispatchers toViewData and toMediaData switch
 * over every subtype and hand each kind to its own converter. The stream converters are also
 * public. Converters copy iid, URL, width and height, plus thumbnail and seek position for video
 * and stream. Image and gif carry no aspect ratio, while video and stream do.
 */
package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.GifData
import com.selrofen.dorririx.bff_models.buzz.ImageData
import com.selrofen.dorririx.bff_models.buzz.ImageProperties
import com.selrofen.dorririx.bff_models.buzz.MediaData
import com.selrofen.dorririx.bff_models.buzz.StreamDataInfo
import com.selrofen.dorririx.bff_models.buzz.UnknownMediaData
import com.selrofen.dorririx.bff_models.buzz.VideoData
import com.selrofen.dorririx.bff_models.buzz.VideoProperties
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.dorririx.lib_buzz_api.data.view.GifViewData
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import com.dorririx.lib_buzz_api.data.view.MediaProperties
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import com.dorririx.lib_buzz_api.data.view.UnknownMediaViewData
import com.dorririx.lib_buzz_api.data.view.VideoViewData

/**
 * A null array gives null. Otherwise each element goes through toViewData, in order, into a new
 * ArrayList.
 */
fun Array<MediaData>?.toViewDataList(): ArrayList<MediaViewData>? =
    this?.map { it.toViewData() }?.toCollection(arrayListOf())

fun MediaViewData.toMediaData(): MediaData {
    // The when has no else branch, so it must list every MediaViewData subtype. An unknown view
    // item is rebuilt as UnknownMediaData(null) and carries none of its fields over.
    return when (this) {
        is GifViewData -> gifToMediaData()
        is ImageViewData -> imageToMediaData()
        is VideoViewData -> videoToMediaData()
        is StreamViewData -> streamToMediaData()
        is UnknownMediaViewData -> UnknownMediaData(null)
    }
}

fun MediaData.toViewData(): MediaViewData {
    return when (this) {
        is GifData -> mediaDataToGif()
        is ImageData -> mediaDataToImage()
        is VideoData -> mediaDataToVideo()
        is StreamDataInfo -> mediaDataToStream()
        is UnknownMediaData -> this.unknownMediaDataToView()
    }
}

/**
 * Null props still produce a MediaProperties object, with width and height left null.
 */
private fun ImageData.mediaDataToImage(): ImageViewData {
    return ImageViewData(iid = this.iid,
        url = this.img,
        properties = MediaProperties(
            width = this.props?.width,
            height = this.props?.height
        ))
}

private fun GifData.mediaDataToGif(): GifViewData {
    return GifViewData(iid = this.iid,
        url = this.image,
        properties = MediaProperties(
            width = this.props?.width,
            height = this.props?.height
        ))
}

/**
 * Unlike images, the aspect ratio is kept.
 */
private fun VideoData.mediaDataToVideo(): VideoViewData {
    // A VideoData always becomes a non-live item; only streams derive isLive from their status.
    return VideoViewData(iid = this.iid,
        seekMs = this.seekMs,
        thumbnail = this.thumbnail,
        isLive = false,
        url = playUrl,
        properties = MediaProperties(
            width = this.props?.width,
            height = this.props?.height,
            aspectRatio = this.props?.aspRatio
        ))
}

/**
 * isLive is true only for StreamStatus.live, so every other status reads as not live.
 * streamToMediaData turns that back into live or done, so a non-live stream returns as done
 * whatever its first status was.
 */
fun StreamDataInfo.mediaDataToStream(): StreamViewData {
    return StreamViewData(
        iid = this.iid,
        streamId = this.streamId,
        channelId = this.channelId,
        creatorId = this.creatorId,
        isLive = (this.status == StreamStatus.live),
        seekMs = this.seekMs,
        thumbnail = this.thumbnail,
        properties = MediaProperties(
            width = this.props?.width,
            height = this.props?.height,
            aspectRatio = this.props?.aspRatio
        ),
        url = this.playUrl
    )
}

/**
 * Only mediaIid is carried over; the second argument is always null.
 */
private fun UnknownMediaData.unknownMediaDataToView(): UnknownMediaViewData {
    return UnknownMediaViewData(
        this.mediaIid,
        null
    )
}

private fun ImageViewData.imageToMediaData(): ImageData {
    // The leading string literal is passed positionally as the first constructor argument, with
    // one fixed literal per kind: image, gif, video and stream.
    return ImageData(
        "image",
        iid = this.iid,
        props = ImageProperties(
            width = this.properties?.width,
            height = this.properties?.height
        ),
        img = this.url
    )
}

private fun GifViewData.gifToMediaData(): GifData {
    return GifData(
        "gif",
        iid = this.iid,
        props = ImageProperties(
            width = this.properties?.width,
            height = this.properties?.height
        ),
        image = this.url
    )
}

private fun VideoViewData.videoToMediaData(): VideoData {
    return VideoData(
        "video",
        iid = this.iid,
        props = VideoProperties(
            width = this.properties?.width,
            height = this.properties?.height,
            aspRatio = this.properties?.aspectRatio
        ),
        playUrl = this.url,
        seekMs = this.seekMs,
        thumbnail = thumbnail
    )
}

/**
 * This is the inverse of mediaDataToStream. Width, height and aspect ratio go back into
 * VideoProperties, as for plain video.
 */
fun StreamViewData.streamToMediaData(): StreamDataInfo {
    return StreamDataInfo(
        "stream",
        iid = this.iid,
        props = VideoProperties(
            width = this.properties?.width,
            height = this.properties?.height,
            aspRatio = this.properties?.aspectRatio
        ),
        streamId = this.streamId,
        channelId = this.channelId,
        creatorId = this.creatorId,
        playUrl = this.url,
        status = if (this.isLive == true) {
            // isLive is nullable, so only an exact true gives live. False and null both give done.
            StreamStatus.live
        } else {
            StreamStatus.done
        },
        seekMs = this.seekMs,
        thumbnail = this.thumbnail
    )
}

// Width divided by height, or the fallback when a dimension is missing or the height is zero.
fun MediaProperties?.aspectRatio(fallBackRatio: Float): Float {
    // Example: width 1080 and height 1920 give 0.5625. Width 1080 with height 0 or null gives
    // fallBackRatio, and so does a null properties object.
    return this?.let { mediaProperties ->
        val width = mediaProperties.width
        val height = mediaProperties.height
        if (width != null && height != null) {
            return@let if (height != 0L) {
                width.toFloat() / height
            } else {
                fallBackRatio
            }
        } else {
            return@let fallBackRatio
        }
    } ?: fallBackRatio
}

/**
 * Video and stream items count as video-like. Gif, image, unknown and null receivers all give
 * false.
 */
fun MediaViewData?.isVideoLike() = when (this) {
    is GifViewData -> false
    is ImageViewData -> false
    is StreamViewData -> true
    is VideoViewData -> true
    else -> false
}
