package app.sticker2

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TextChecksTest {

    @Test
    fun classifiesStickerTextByItsPatterns() {
        assertTrue(StringPattern("Hello there").isGreeting())
        assertFalse(StringPattern("hello to everyone watching").isGreeting())
        assertTrue(StringPattern("call 98765 43210").containsPhoneNumber())
        assertTrue(StringPattern("wow").isShortReply())
        assertFalse(StringPattern("what a great song this is").isLikelyRealText())
        assertTrue(StringPattern("aaaaaa").isLikelyRealText())
    }
}
