package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.CartIconData
import com.dorririx.lib_buzz_api.data.view.CartIconViewData

/**
 * badgeCnt becomes badgeCount, img becomes imageUrl; clickUrl copies by name.
 */
fun CartIconData.toCartIconViewData() = CartIconViewData(
    badgeCount = badgeCnt,
    imageUrl = img,
    clickUrl = clickUrl
)
