/*
 * Builds randomized social-proof strips from a tile group's banner tiles. setTiles splits the
 * group into buy and book lists, and nextStrip reads those lists to choose a strip type.
 * stripForType then dispatches that type to a builder, which picks a random tile and fills in a
 * provided name and city or a random head count. nextDelay and shouldHide read the live feature
 * gates to space the strips and to hide the widget. setTiles must run before nextStrip can return
 * anything, since both lists start empty.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import app.gating.LiveFeatureGates as LiveFeatureRegistry
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.SocialStripInfoData
import com.dorririx.platform.live.page.domain.NameCityProvider
import tiles.BannerTileModel
import tiles.TileGroup

class SocialProofingWidgetContentBinding() {

    companion object

    private val nameCityProvider: NameCityProvider by lazy { PlatformComponentHolder.getPlatform().nameCityProvider() }
    private val liveFeatReg: LiveFeatureRegistry by lazy { FeatureRegistriesComponentHolder.featureRegistries().liveFeatureRegistry()  }

    private val buyTiles = mutableListOf<BannerTileModel>()
    private val bookTiles = mutableListOf<BannerTileModel>()
    private val types = listOf(1, 2, 3, 4,5)

    // Types 1..3 need buy tiles, 4..5 need book tiles.
    fun nextStrip() = when {
        buyTiles.isNotEmpty() && bookTiles.isEmpty() -> (1..3).random().let { stripForType(it) }
        bookTiles.isNotEmpty() && buyTiles.isEmpty() -> (4..5).random().let { stripForType(it) }
        buyTiles.isNotEmpty() && bookTiles.isNotEmpty() -> (1..5).random().let { stripForType(it) }
        else -> null
    }

    private fun purchasedStrip(): SocialStripInfoData? {
        if (buyTiles.isEmpty()) return null
        val tile = buyTiles.random()
        val people = nameCityProvider.name()
        val location = nameCityProvider.city()
        val state = "Purchased"
        // A tile with no content user name gives an empty tag.
        val tagText = tile.content?.user?.name ?: ""
        return SocialStripInfoData(
            "purchased",
            people,
            location,
            state,
            tagText,
            tile
        )
    }

    private fun lookingAtStrip(): SocialStripInfoData? {
        if (buyTiles.isEmpty()) return null
        val tile = buyTiles.random()
        val people = nameCityProvider.name()
        val location = nameCityProvider.city()
        val tagText = tile.content?.user?.name ?: ""
        val state = "is Looking at"
        return SocialStripInfoData("looking_at", people, location, state, tagText, tile)
    }

    private fun bookedStrip(): SocialStripInfoData? {
        if (bookTiles.isEmpty()) return null
        val tile = bookTiles.random()
        val people = nameCityProvider.name()
        val location = nameCityProvider.city()
        val state = "booked"
        val tagText = tile.content?.user?.name ?: ""
        return SocialStripInfoData(
            "booked",
            people,
            location,
            state,
            tagText,
            tile
        )
    }

    private fun multipleLookingAtStrip(): SocialStripInfoData? {
        if (buyTiles.isEmpty()) return null
        val tile = buyTiles.random()
        // The head count is uniform over 8 through 20 inclusive, for example "13 People", and no
        // provided name is used.
        val people = "${(8..20).random()} People"
        val location = nameCityProvider.city()
        val tagText = tile.content?.user?.name ?: ""
        val state = "Looking at"
        return SocialStripInfoData(
            "multiple_looking_at",
            people,
            location,
            state,
            tagText,
            tile
        )
    }

    private fun multipleBookedStrip(): SocialStripInfoData? {
        if (bookTiles.isEmpty()) return null
        val tile = bookTiles.random()
        val people = "${(8..20).random()} People"
        val location = nameCityProvider.city()
        val tagText = tile.content?.user?.name ?: ""
        val state = "booked"
        return SocialStripInfoData(
            "multiple_people_booked",
            people,
            location,
            state,
            tagText,
            tile
        )
    }

    /**
     * Types outside 1..5 give null, as does any builder whose list is empty.
     */
    private fun stripForType(type: Int): SocialStripInfoData? {
        return when (type) {
            1 -> purchasedStrip()
            2 -> lookingAtStrip()
            3 -> multipleLookingAtStrip()
            4 -> bookedStrip()
            5 -> multipleBookedStrip()
            else -> null
        }

    }

    /**
     * Picks uniformly over the inclusive range between the gate minimum and maximum. Equal values
     * always return that value, and a minimum above the maximum makes random() throw on the empty
     * range.
     */
    fun nextDelay(): Long {
        return (
            liveFeatReg.buyDelayMin().value()..liveFeatReg.buyDelayMax().value()).random()
    }

    fun shouldHide(tileModel: TileGroup?)  : Boolean{
        // The commerce gate is checked first, so a disabled gate hides the widget even when tiles
        // exist; otherwise only a null group hides it.
        if (!liveFeatReg.commerceGate().isEnabled) {
            return  true
        }
        tileModel ?: return  true
        return false
    }

    fun hasNoTiles()  : Boolean{
        return bookTiles.isEmpty() && buyTiles.isEmpty()
    }

    fun setTiles(tileGroup: TileGroup?) {
        // Both lists are cleared first, so a null group, or one with no matching tiles, leaves
        // nextStrip returning null.
        buyTiles.clear()
        bookTiles.clear()
        tileGroup?.items?.forEach {
            // Non-banner items, and actions other than book or buy, are dropped; the type is
            // lowercased with the current locale, so "BUY" lands in buyTiles.
            if (it is BannerTileModel) {
                when {
                    it.content?.action?.type?.toLowerCase(Locale.current) == "book" -> bookTiles.add(it)
                    it.content?.action?.type?.toLowerCase(Locale.current) == "buy" -> buyTiles.add(it)
                }
            }
        }
    }
}
