/*
 * Holds the texts, image URL and optional banner tile for one strip entry, and @Keep keeps it from
 * being shrunk.
 */
package com.dorririx.platform.live.page.data.dataclass

import androidx.annotation.Keep
import app.commerce.tile.BannerTileModel

@Keep
data class SocialStripInfoData(val stripType: String, val name: String, val city: String, val endText: String,
                               val imageUrl: String, val bannerTileModel: BannerTileModel?)
