package macro

import macros.MacroValues
import org.junit.Assert.assertEquals
import org.junit.Test

class MacroRendererTest {

    @Test
    fun putsTheSetValuesInPlaceOfTheirMacrosAndDecodesTheUrl() {
        val macro = MacroValues.Builder()
            .setUserId("u%2B7")
            .setSessionId("s1")
            .build()
        val url = "https://x.test/p?user=\$USER_ID&session=\$SESSION_ID&v=\$APP_VERSION"
        assertEquals(
            "https://x.test/p?user=u+7&session=s1&v=\$APP_VERSION",
            MacroRenderer().process(url, macro)
        )
    }
}
