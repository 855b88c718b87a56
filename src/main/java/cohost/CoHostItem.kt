package cohost

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A host or co-host row of the live page's host details sheet: who they are, their followers, and
 * whether the viewer follows them (null while unknown). The follow state is observed by the sheet,
 * so a change redraws the row's button.
 */
class CoHostItem(
    val uuid: Int?,
    val id: String?,
    val name: String?,
    val followers: Int?,
    val imageUrl: String?,
    isFollowed: Boolean?
) {
    var isFollowed: Boolean? by mutableStateOf(isFollowed)
}
