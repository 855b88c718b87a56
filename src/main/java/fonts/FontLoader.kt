package fonts

import android.graphics.Typeface
import com.dorririx.common.utils.AppContextHolder

/** A font of the app's assets by its file name ([assetPath]); the default typeface when it can't be read. */
class FontLoader(private val name: String, private val assetPath: String) {

    fun getTypeface(): Typeface = cache.getOrPut(name) {
        runCatching { Typeface.createFromAsset(AppContextHolder.applicationContext.assets, assetPath) }
            .getOrDefault(Typeface.DEFAULT)
    }

    private companion object {
        val cache = HashMap<String, Typeface>()
    }
}
