/*
 * Maps Share and ShareViewData in both directions. Only img and imageUrl differ in name, so a
 * round trip keeps all three fields.
 */
@file:JvmName("ShareMapper")

package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.Share
import com.dorririx.lib_buzz_api.data.view.ShareViewData

fun Share.toViewData(): ShareViewData {
    return ShareViewData(
        link = link,
        text = text,
        imageUrl = img
    )
}

fun ShareViewData.toBffModel(): Share {
    return Share(
        link = link,
        text = text,
        img = imageUrl
    )
}
