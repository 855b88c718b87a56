/*
 * Login action of type "shopify" that shows the generic login nudge string resource.
 */
package com.dorririx.common.guestlogin2

import com.dorririx.common.R

class ShopifyLoginRequireAction : LoginRequireAction(
    actionType = "shopify"
) {

    override fun getNudgeMessage(): String {
        return resourceProvider.getString(R.string.generic_login_nudge)
    }

}
