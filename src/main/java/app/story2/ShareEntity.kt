/*
 * Bundles a share action's target, channel, source card, tracking, option, shared entity and
 * price.
 */
package app.story2

import com.dorririx.common.constants.ShareOptions
import com.dorririx.core.models.SharedEntity
import com.dorririx.libPreference.sharedPref.DorririxPrefs

data class ShareEntity(
    var sharableEntity: ShareTarget,
    var channelName: String?,
    var srcCard: String,
    var tracking: MediaRef?,
    var option: ShareOptions,
    var sharedEntity: SharedEntity,
    var price: Long = defaultPrice
) {
    companion object {
        /**
         * Read through a getter, so each ShareEntity built without a price gets the current
         * preference value.
         */
        val defaultPrice: Long
            get() = DorririxPrefs.getDownloadCoinValue()
    }
}
