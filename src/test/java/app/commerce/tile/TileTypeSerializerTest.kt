package app.commerce.tile

import com.dorririx.lib_serialization.AppSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TileTypeSerializerTest {

    @Test
    fun eachTileOfAListDecodesAsTheModelItsTyNames() {
        val json = """{"switchTime":5,"tiles":[
            {"id":"1","ty":"banner_tile","isPinned":true,"data":{"text":"Sale","cta":{"text":"Buy","deeplink":"app://p/1"}}},
            {"id":"2","ty":"recom_tile","data":{"url":"https://tiles.example/recom"}},
            {"id":"3","ty":"coupon_tile","data":{"code":"X"}},
            {"id":"4","data":{}}
        ]}"""
        val list = AppSerializer(null).json.decodeFromString(TileListModel.serializer(), json)
        val tiles = list.tiles!!

        assertEquals(5L, list.switchTime)
        val banner = tiles[0] as BannerTileModel
        assertTrue(banner.isPinned)
        assertEquals("app://p/1", banner.data?.cta?.deeplink)
        assertEquals("https://tiles.example/recom", (tiles[1] as RecommendationTileModel).data?.url)
        // An unknown or missing ty keeps the tile, as UnidentifiedTileModel with its raw data.
        assertEquals("coupon_tile", (tiles[2] as UnidentifiedTileModel).ty)
        assertEquals(null, (tiles[3] as UnidentifiedTileModel).ty)
    }
}
