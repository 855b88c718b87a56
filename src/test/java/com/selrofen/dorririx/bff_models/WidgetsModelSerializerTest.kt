package com.selrofen.dorririx.bff_models.widgets

import org.junit.Assert.assertEquals
import org.junit.Test

class WidgetsModelSerializerTest {

    private val json = WidgetsModelSerializer().jsonFormat

    @Test
    fun widgetsPostTagsEachWidgetUnderTyAndReadsBack() {
        val post = WidgetsPostModel.Builder(
            channelId = "ch1",
            streamId = "st1",
            widgets = listOf(
                ContextWidgetPost.ContextWidgetPostBuilder(listOf("Ask me anything")).build(),
                TimerWidgetPostDataModel.TimerWidgetPostDataModelBuilder(300).build(),
                ScoreCardWidgetPostDataModel.ScoreCardWidgetPostDataModelBuilder(listOf("IND", "AUS")).build()
            )
        ).build()

        val encoded = json.encodeToString(WidgetsPostModel.serializer(), post)

        assertEquals(
            """{"channelId":"ch1","streamId":"st1","widgets":[{"ty":"cw","data":{"texts":["Ask me anything"]}},""" +
                """{"ty":"tw","data":{"timerValue":300}},{"ty":"sw","data":{"players":["IND","AUS"]}}]}""",
            encoded
        )
        val decoded = json.decodeFromString(WidgetsPostModel.serializer(), encoded)
        assertEquals(listOf("Ask me anything"), (decoded.widgets!![0] as ContextWidgetPost).data.texts)
        assertEquals(post.widgets!!.subList(1, 3), decoded.widgets.subList(1, 3))
    }
}
