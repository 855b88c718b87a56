package eventlog

import com.dorririx.common.di.quiet
import android.app.Application
import android.os.Handler
import android.os.Looper
import app.player.state.PlaybackStatus
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.database.CoreDbProvider
import com.dorririx.core.database.DatabaseContract
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventCacheTest {

    @Test
    fun bulkSavesMergeIntoTheCachedStoryAndAreWrittenToTheOffFeedTable() {
        val authority = "com.dorririx.test.provider"
        val appData = quiet<PlaybackStatus> { if (it.name == "getUrl") authority else null }
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getNetworkStatus") appData else null }
        }
        CoreComponentHolder.dependenciesProvider = { quiet<CoreDependencies>() }
        // DatabaseContract's URIs are fixed when the class is first loaded, which an earlier test in
        // the same sandbox may have done: the provider goes where they point.
        Robolectric.setupContentProvider(CoreDbProvider::class.java, DatabaseContract.OffFeedData.CONTENT_URI.authority)
        val context = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = context
        FragmentUtils.mainHandler = Handler(Looper.getMainLooper())

        val cache = EventCache.getInstance()
        // each batch is written to the content provider in the background, on a pool whose threads
        // may run two batches in either order: the second is saved once the first is stored
        fun storedWhen(done: (String) -> Boolean): String? {
            val deadline = System.currentTimeMillis() + 30000
            while (System.currentTimeMillis() < deadline) {
                context.contentResolver.query(DatabaseContract.OffFeedData.CONTENT_URI, arrayOf("json"), "eid = ?", arrayOf("s1"), null)?.use {
                    if (it.moveToFirst() && done(it.getString(0))) return it.getString(0)
                }
                Thread.sleep(50)
            }
            return null
        }
        cache.saveBulk(JSONObject("""{"s1":{"pc":3,"meta":{"a":1}},"skip":5}"""))
        storedWhen { it.contains("\"a\"") }
        cache.saveBulk(JSONObject("""{"s1":{"meta":{"b":2}}}"""))

        val merged = cache.getJson("s1")!!
        assertEquals(3, merged.getInt("pc"))
        assertEquals("""{"a":1,"b":2}""", merged.getJSONObject("meta").toString())
        assertEquals(null, cache.getJson("skip"))

        val stored = storedWhen { it.contains("\"b\"") }
        assertEquals(merged.toString(), stored)
    }

    @Test
    fun aFieldPutOnAStoryIsWrittenToItsRow() {
        val authority = "com.dorririx.test.provider"
        val appData = quiet<PlaybackStatus> { if (it.name == "getUrl") authority else null }
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getNetworkStatus") appData else null }
        }
        CoreComponentHolder.dependenciesProvider = { quiet<CoreDependencies>() }
        Robolectric.setupContentProvider(CoreDbProvider::class.java, DatabaseContract.OffFeedData.CONTENT_URI.authority)
        val context = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = context
        FragmentUtils.mainHandler = Handler(Looper.getMainLooper())

        // as the block helper marks a blocked user's story
        EventCache.getInstance().putField("s2", "bf", true)

        var stored: String? = null
        val deadline = System.currentTimeMillis() + 30000
        while (stored == null && System.currentTimeMillis() < deadline) {
            context.contentResolver.query(DatabaseContract.OffFeedData.CONTENT_URI, arrayOf("json"), "eid = ?", arrayOf("s2"), null)?.use {
                if (it.moveToFirst()) stored = it.getString(0)
            }
            Thread.sleep(50)
        }
        assertEquals("""{"bf":true}""", stored)
    }
}
