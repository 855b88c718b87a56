package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.CartIconData
import com.dorririx.lib_buzz_api.data.view.CartIconViewData

/**
 * clickUrl becomes cta; badgeCount and imageUrl copy by name.
 */
fun CartIconData.toCartIconViewData() = CartIconViewData(
    badgeCount = badgeCount,
    imageUrl = imageUrl,
    cta = clickUrl
)
