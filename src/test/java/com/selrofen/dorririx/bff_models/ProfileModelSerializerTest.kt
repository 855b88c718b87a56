package com.selrofen.dorririx.bff_models.profile

import com.selrofen.dorririx.bff_models.buzz.ImageData
import com.selrofen.dorririx.bff_models.buzz.SettingsIconData
import com.selrofen.dorririx.bff_models.buzz.UnknownIconData
import org.junit.Assert.assertEquals
import org.junit.Test

class ProfileModelSerializerTest {

    private val json = ProfileModelSerializer().jsonFormat

    @Test
    fun profileFeedParsesIntoItsModelsAndBack() {
        val text = """
            {"data":{"header":{"id":"h","iid":"ih","layout":null,"header":null,
               "data":{"type":"profileHeader","title":"asha_k","icon":{"type":"settings","img":"gear.png","clickUrl":"app://settings"}}},
             "entries":[
              {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"profile","user":{"id":"u1","username":"asha_k",
                "name":"Asha","about":"Food and travel","tick":true,
                "img":{"type":"image","ty":"image","iid":"m1","props":{"w":200,"h":200},"img":"https://img.example/u1.webp"},
                "editProfile":{"text":"Edit profile","url":"app://edit","subText":null,"ctaText":null,"countText":null,"bgColor":null},
                "shareProfile":null,"loginNow":null,"yourLink":null}}},
              {"id":"w2","iid":"i2","layout":null,"header":"Wishlist","data":{"type":"profileHorizontalCards","title":"Wishlist","rowSize":2,"next":"n2","cta":null,
                "entries":[{"type":"productHorizontalCard","id":"c1","iid":"i3","title":"Kurta","clickUrl":"app://pdp/sku1",
                  "product":{"id":"sku1","parentProductId":"prod1","name":"Kurta","productDescriptionPath":null,"originalPrice":"1299",
                    "discountedPrice":"899","discount":null,"displayMedia":null,"avgRating":null,"totalRating":null,"descUrl":null,
                    "cta":null,"logo":null,"outOfStock":false,"productUrl":null,"mediaList":null}}]}},
              {"id":"w3","iid":"i4","layout":null,"header":null,"data":{"type":"redirectionList","headerImg":null,
                "entries":[{"image":"orders.png","text":"Your orders","clickUrl":"app://orders"}]}}],
             "next":null},"gsc":"ok"}
        """.trimIndent()

        val response = json.decodeFromString(ProfileFeedApiResponse.serializer(), text)

        val header = response.data!!.header!!.data as ProfileHeaderWidgetModel
        assertEquals(SettingsIconData("gear.png", "app://settings"), header.icon)
        val user = (response.data.entries!![0].data as UserProfileWidgetModel).user!!
        assertEquals("https://img.example/u1.webp", (user.img as ImageData).img)
        assertEquals("Edit profile", user.editProfileCta?.text)
        val card = (response.data.entries[1].data as ProfileHorizontalListWidgetModel).entries!![0] as ProductHorizontalCard
        assertEquals("prod1", card.product?.parentProductId)
        assertEquals("Your orders", (response.data.entries[2].data as RedirectionListWidgetModel).entries!![0].text)

        val encoded = json.encodeToString(ProfileFeedApiResponse.serializer(), response)
        val again = json.decodeFromString(ProfileFeedApiResponse.serializer(), encoded)
        assertEquals(encoded, json.encodeToString(ProfileFeedApiResponse.serializer(), again))
    }

    @Test
    fun typesTheAppDoesNotKnowDecodeToTheUnknownModels() {
        val response = json.decodeFromString(
            ProfileFeedApiResponse.serializer(),
            """
            {"data":{"header":{"id":"h","iid":"ih","layout":null,"header":null,
               "data":{"type":"profileHeader","title":null,"icon":{"type":"share","img":"share.png"}}},
             "entries":[
              {"id":"w1","iid":"i1","layout":null,"header":null,"data":{"type":"badges","count":3}},
              {"id":"w2","iid":"i2","layout":null,"header":null,"data":{"type":"profileHorizontalCards","title":null,"rowSize":null,"next":null,"cta":null,
                "entries":[{"type":"story","iid":"i7","id":"s1"}]}}],
             "next":null},"gsc":null}
            """.trimIndent()
        )

        assertEquals(UnknownIconData("share.png"), (response.data!!.header!!.data as ProfileHeaderWidgetModel).icon)
        assertEquals(UnknownProfileWidgetModel("badges"), response.data.entries!![0].data)
        assertEquals(
            UnknownProfileHorizontalCard("i7"),
            (response.data.entries[1].data as ProfileHorizontalListWidgetModel).entries!![0]
        )
    }
}
