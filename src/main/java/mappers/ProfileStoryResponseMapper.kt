package mappers

import com.dorririx.creation.data.models.ProfileStoryListApiResponse
import com.dorririx.creation.domain.models.ProfileListWrapper
import com.dorririx.creation.domain.models.ProfileStoryItem

/**
 * The server's story page as the story pickers read it: each story's id and thumbnail, and the
 * next page's url.
 */
object ProfileStoryResponseMapper {
    fun map(response: ProfileStoryListApiResponse): ProfileListWrapper =
        ProfileListWrapper(response.list?.map { ProfileStoryItem(it.id, it.imageUrl) }, response.nextUrl)
}
