/*
 * Maps Profile to and from ProfileViewData, renaming img to imageUrl.
 */
@file:JvmName("ProfileMapper")

package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.Profile
import com.dorririx.lib_buzz_api.data.view.ProfileViewData

/**
 * The three parameters fill view-only fields that Profile does not carry; the rest is copied from
 * the receiver.
 */
fun Profile.toViewData(sponsoredLabel: String?, viewCount: String?, isCompactMode: Boolean?): ProfileViewData {
    return ProfileViewData(
        name = name,
        imageUrl = img,
        clickUrl = clickUrl,
        timePosted = timePosted,
        sponsoredLabel = sponsoredLabel,
        viewCount = viewCount,
        isCompactMode = isCompactMode,
        id = id
    )
}

/**
 * Drops sponsoredLabel, viewCount and isCompactMode, so a round trip through toViewData loses
 * them.
 */
fun ProfileViewData.toBffModel(): Profile {
    return Profile(
        name = name,
        img = imageUrl,
        clickUrl = clickUrl,
        timePosted = timePosted,
        id = id
    )
}
