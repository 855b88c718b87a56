package app.sticker

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class StickerTipModelTest {

    @Test
    fun followNudgeTipDecodesFromItsJsonKeys() {
        val tip = Gson().fromJson("""{"ty":"fNudge","txt":"Follow to see more"}""", FollowNudgeTipModel::class.java)

        assertEquals(FollowNudgeTipModel("fNudge", "Follow to see more"), tip)
        assertEquals("FollowNudgeTipModel(ty=fNudge, text=Follow to see more)", tip.toString())
    }
}
