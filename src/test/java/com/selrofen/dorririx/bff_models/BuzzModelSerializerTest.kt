package com.selrofen.dorririx.bff_models.buzz

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class BuzzModelSerializerTest {

    private val json = BuzzModelSerializer().jsonFormat

    private val feed = """
        {"data":{"entries":[
          {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Street food tour","suggLabel":null,"vc":"12K",
            "profile":{"id":"p7","name":"Asha","img":"https://img.example/p7.webp","clickUrl":"app://profile/p7","timePosted":"2h"},
            "share":{"link":"https://share.example/w1","text":"Look at this","img":null},
            "rxn":{"count":341,"reacted":false},
            "cta":{"text":"Shop now","url":"app://shop/42","subText":null,"ctaText":null,"countText":null,"bgColor":"#FF4081"},
            "labelCta":null,"ad":{"label":"Sponsored"},
            "analytics":{"eType":"media","pType":"feed"},
            "media":{"type":"video","ty":"video","iid":"m1","props":{"w":1080,"h":1920,"aspRatio":0.5625},
              "playUrl":"https://cdn.example/m1.m3u8","seekMs":0,"thumbnail":"https://cdn.example/m1.jpg","maxCacheBytes":2000000},
            "commerce":{"entries":[{"type":"product","id":"sku1","parentProductId":"prod1","name":"Kurta",
              "productDescriptionPath":null,"originalPrice":"1299","discountedPrice":"899","discount":"30% off",
              "displayMedia":{"type":"image","ty":"image","iid":"m2","props":{"w":600,"h":800},"img":"https://cdn.example/sku1.webp"},
              "avgRating":"4.2","totalRating":"120","descUrl":null,"cta":null,"logo":null,"outOfStock":false,
              "productUrl":"app://pdp/sku1","mediaList":null}],"next":"c2"},
            "aspRatio":0.5625,"commWorthy":true}},
          {"id":"w2","iid":"i2","layout":{"type":"cmpct"},"header":"Deals","data":{"type":"horizontalCards","ty":"horizontalCards",
            "title":"Deals for you","next":null,"cta":null,"entries":[
              {"type":"deal","ty":"deal","id":"d1","iid":"i3","title":"Sneakers","subtitle":"Today only","clickUrl":"app://deal/d1",
               "media":{"type":"gif","ty":"gif","iid":"m3","props":{"w":320,"h":320},"img":"https://cdn.example/d1.gif"},
               "price":{"originalPrice":"2999","discountedPrice":"1499","discount":"50%"},"notifMedia":null}]}}],
         "header":{"id":"h","iid":"ih","layout":null,"header":null,"data":{"type":"titleHeader","ty":"titleHeader",
           "title":"Buzz","subtitle":null,"image":null,"icon":{"type":"cart","badgeCnt":"3","img":"cart.png","clickUrl":"app://cart"},
           "sideNavIcon":{"img":"menu.png"},"sideNav":null}},
         "extras":null,"next":"page2"},
         "gsc":"ok"}
    """.trimIndent()

    @Test
    fun feedResponseParsesIntoItsModelsAndBack() {
        val response = json.decodeFromString(FeedApiResponse.serializer(), feed)

        val entries = response.data!!.entries!!
        val media = entries[0].data as MediaWidgetModel
        assertSame(Standard, entries[0].layout)
        assertEquals("Sponsored", media.ad?.label)
        assertEquals(341L, media.rxn?.count)
        assertEquals("https://cdn.example/m1.m3u8", (media.media as VideoData).playUrl)
        val product = media.commerce!!.entries!![0] as ProductDetailsModel
        assertEquals("prod1", product.parentProductId)
        assertEquals("m2", product.displayMedia?.iid)
        val cards = (entries[1].data as HorizontalListWidgetModel).entries!!
        assertSame(Compact, entries[1].layout)
        assertEquals("m3", ((cards[0] as DealHorizontalCard).media as GifData).iid)
        assertEquals("3", ((response.data.header!!.data as TitleHeaderWidgetModel).icon as CartIconData).badgeCnt)
        assertEquals(false, response.cached)

        val encoded = json.encodeToString(FeedApiResponse.serializer(), response)
        val again = json.decodeFromString(FeedApiResponse.serializer(), encoded)
        assertEquals(encoded, json.encodeToString(FeedApiResponse.serializer(), again))
        assertTrue(encoded.contains("\"type\":\"horizontalCards\""))
    }

    @Test
    fun typesTheAppDoesNotKnowDecodeToTheUnknownModels() {
        val response = json.decodeFromString(
            FeedApiResponse.serializer(),
            """
            {"data":{"entries":[
              {"id":"w1","iid":"i1","layout":{"type":"grid"},"header":null,"data":{"type":"poll","question":"Tea or coffee?"}},
              {"id":"w2","iid":"i2","layout":null,"header":null,"data":{"type":"horizontalCards","ty":null,"title":null,"next":null,"cta":null,
                "entries":[{"type":"quiz","iid":"i5","id":"q1"}]}},
              {"id":"w3","iid":"i3","layout":null,"header":null,"data":{"type":"article","ty":null,"title":"New drop","suggLabel":null,"vc":null,
                "profile":null,"share":null,"rxn":null,"cta":null,"labelCta":null,"ad":null,"analytics":null,
                "media":{"type":"audio","iid":"m9","url":"https://cdn.example/a.mp3"},"shortDescription":null}}],
             "header":null,"extras":null,"next":null},"gsc":null}
            """.trimIndent()
        )

        val entries = response.data!!.entries!!
        assertEquals(UnknownWidgetModel("poll"), entries[0].data)
        assertSame(UnknownLayoutType, entries[0].layout)
        assertEquals(UnknownHorizontalCard("i5"), (entries[1].data as HorizontalListWidgetModel).entries!![0])
        assertEquals(UnknownMediaData("m9"), (entries[2].data as ArticleWidgetModel).media)
        assertEquals("m9", (entries[2].data as ArticleWidgetModel).media?.iid)
    }
}
