package app.sticker2

import app.stickynote.Reaction
import app.stickynote.StickyCardTheme
import app.stickynote.StickyNoteCardModel
import app.stickynote.StickyUser
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsMappersTest {

    @Test
    fun remoteCardSurvivesARoundTripThroughLocalSettings() {
        val remote = StickyNoteCardModel(
            frameTimeStamp = 1200L,
            type = "pop",
            user = StickyUser(id = "u1", name = "Asha"),
            postedTime = 99L,
            reaction = Reaction(7),
            stickyCardTheme = StickyCardTheme("#FF0000", "#00FF00"),
            isPopular = true,
            isReactedBySelf = true,
            isMineSticky = true
        )

        val local = remote.toLocalSettings()
        assertEquals(remote.id, local.id)
        assertEquals(StickyCardTheme("#FF0000", "#00FF00"), local.stickyCardTheme)
        assertEquals(true, local.isMineSticky)
        assertEquals(remote, local.toRemoteSettings())
    }
}
