package mappers

import com.dorririx.creation.data.models.AVMediaListApiResponse
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.AVMediaListWrapper

/**
 * The server's AV media page as the media sheet reads it: each item with its thumbnail, type,
 * video, resolution and scale type, and the next page's url.
 */
object AVMediaResponseMapper {
    fun map(response: AVMediaListApiResponse): AVMediaListWrapper =
        AVMediaListWrapper(
            response.list?.map {
                AVMediaListItem(it.id, it.imageUrl, it.mediaType, it.videoUrl, it.videoReso, it.scaleType)
            },
            response.nextUrl
        )
}
