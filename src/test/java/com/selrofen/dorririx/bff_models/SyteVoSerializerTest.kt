package com.selrofen.dorririx.bff_models.ai_creation

import org.junit.Assert.assertEquals
import org.junit.Test

class SyteVoSerializerTest {

    private val json = SyteVoSerializer().jsonFormat

    @Test
    fun preEditScreenParsesAndEditsPostBack() {
        val response = json.decodeFromString(
            PreEditScreenResponse.serializer(),
            """
            {"data":{"templateId":"t42","editables":[
              {"type":"text","title":"Headline","entries":[{"id":"e1","value":"Monsoon sale"}]},
              {"type":"images","title":"Photo","entries":[{"id":"e2","url":"https://img.example/a.webp","repo":["https://img.example/b.webp"]}]},
              {"type":"theme","title":"Style","entries":[{"id":"e3","value":"retro"}]},
              {"type":"video","title":"Clip"}]},
             "gsc":"ok"}
            """.trimIndent()
        )

        val editables = response.data!!.editables!!
        assertEquals(TextEditables("Headline", listOf(EditText("e1", "Monsoon sale"))), editables[0])
        assertEquals(
            ImageEditables("Photo", listOf(EditImage("e2", "https://img.example/a.webp", listOf("https://img.example/b.webp")))),
            editables[1]
        )
        assertEquals(ThemeEditables("Style", listOf(EditText("e3", "retro"))), editables[2])
        assertEquals(UnknownEditables("video"), editables[3])

        val request = PostEditScreenRequest("t42", editables.subList(0, 3))
        val encoded = json.encodeToString(PostEditScreenRequest.serializer(), request)
        assertEquals(request, json.decodeFromString(PostEditScreenRequest.serializer(), encoded))
        assertEquals(true, encoded.startsWith("""{"templateId":"t42","edits":[{"type":"text","""))
    }
}
