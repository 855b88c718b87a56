package drafts

import com.dorririx.common.di.quietByName
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.provider.BaseColumns
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import analytics.Logger
import analytics.core.EventDao
import app.player.state.PlaybackStatus
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.database.CoreDbProvider
import com.dorririx.core.database.DatabaseContract
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import com.dorririx.creation.R
import com.dorririx.creation.fragments.DraftPanelFragment
import com.dorririx.creation.audio.MusicMetaUtils
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryRetriever
import com.dorririx.lib_common.di.resourcesFor
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.reporting_impl.di.ReportingDependencies
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DraftRepositoryTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        val appData = quietByName<PlaybackStatus> { if (it == "getUrl") "com.dorririx.test.provider" else null }
        CommonComponentHolder.dependenciesProvider = {
            quietByName<AppComponentDependencies> { if (it == "getNetworkStatus") appData else null }
        }
        CoreComponentHolder.dependenciesProvider = { quietByName<CoreDependencies>() }
        ReportingComponentHolder.componentFactory = {
            object : ReportingDependencies {
                override val tracker: EventDao = quietByName()
                override val context: Context = app
            }
        }
        resourcesFor(app)
        // the creation config (image duration of MediaEntry) reads its preferences through Koin's
        // Context; the drafts panel's base fragment takes a Logger and the playback state
        startKoin { modules(module { single<Context> { app }; single<Logger> { quietByName() }; single<PlaybackStatus> { appData } }) }
        Robolectric.setupContentProvider(CoreDbProvider::class.java, DatabaseContract.CreateStory.CONTENT_URI.authority)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun stored(id: String): StoryObject? = DraftRepository.queryStory(id)?.use {
        if (it.moveToNext()) StoryObject(app, it.getInt(it.getColumnIndexOrThrow(BaseColumns._ID)), it) else null
    }

    @Test
    fun aSavedStoryComesBackFromItsRowAndASecondSaveReplacesIt() {
        val story = StoryObject(StoryObject.newStoryId())
        val item = MediaItem(MediaEntry("/sdcard/DCIM/a.mp4", 5L, 20, 7000L))
        story.mediaItems.add(item)
        story.status = 1
        story.metaJson = "{}"
        DraftRepository.saveStory(story, null)
        val firstRow = story.localId

        val back = stored(story.id)!!
        assertEquals(firstRow, back.localId)
        assertEquals(1, back.status)
        assertEquals(item.id, back.mediaItems.single().id)
        assertEquals("/sdcard/DCIM/a.mp4", back.mediaItems.single().path)
        assertEquals(7000L, back.mediaItems.single().mediaEntry.duration)
        assertEquals("DCIM", back.mediaItems.single().mediaEntry.bucketName)

        DraftRepository.saveStory(story, null)
        assertFalse(firstRow == story.localId)
        assertEquals(story.localId, stored(story.id)!!.localId)
        app.contentResolver.query(DatabaseContract.CreateStory.CONTENT_URI, null, "sid = ?", arrayOf(story.id), null)!!
            .use { assertEquals(1, it.count) }
    }

    @Test
    fun thePickedMusicsStoryTagIsKeptInTheDraftUntilRemoved() {
        val story = StoryObject(StoryObject.newStoryId())
        story.metaJson = """{"caption":"hi"}"""
        DraftRepository.saveStory(story, null)
        val music = AudioEntry("m1", "Song", 30000).apply { musicTag = "#song" }

        MusicMetaUtils.addMusicTag(story, music)
        assertEquals("#song", JSONObject(stored(story.id)!!.metaJson).getString("story_tag"))

        MusicMetaUtils.removeStoryTag(story)
        assertEquals("""{"caption":"hi"}""", stored(story.id)!!.metaJson)
    }

    @Test
    fun aUsersStoriesLoadWithoutTheDraftsAndThoseWaitingOnTheCamera() {
        for ((user, status) in listOf("u7" to 1, "u7" to 0, "u7" to -1, "u8" to 1)) {
            DraftRepository.saveStory(StoryObject(StoryObject.newStoryId()).also { it.authorId = user; it.status = status }, null)
        }
        val loaded = mutableListOf<Int>()
        var complete = false
        StoryRetriever().loadStoriesForUser(app, "u7", object : StoryRetriever.RetrievedListener {
            override fun onLoadComplete() { complete = true }
            override fun onStoryLoaded(storyObject: StoryObject) { loaded += storyObject.status }
        })
        assertEquals(listOf(1), loaded)
        assertTrue(complete)
    }

    @Test
    fun theDraftsPanelListsTheDraftsNewestFirstAndDeletesOneOnlyOnceConfirmed() {
        val older = StoryObject(StoryObject.newStoryId()).also { it.status = 0; it.createdAt = 1L }
        val newer = StoryObject(StoryObject.newStoryId()).also { it.status = -1; it.createdAt = 2L }
        val posted = StoryObject(StoryObject.newStoryId()).also { it.status = 1; it.createdAt = 3L }
        listOf(older, newer, posted).forEach { DraftRepository.saveStory(it, null) }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val panel = DraftPanelFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val list = panel.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertEquals(2, list.adapter!!.itemCount)
        val (first, second) = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.delete_draft)!! }

        fun answer(button: Int) {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        first.performClick()
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, list.adapter!!.itemCount)
        assertNotNull(stored(newer.id))

        first.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, list.adapter!!.itemCount)
        assertNull(stored(newer.id))
        assertNotNull(stored(older.id))

        // the row left moved up to the first place, and its delete takes the draft it shows
        second.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertNull(stored(older.id))
        assertNotNull(stored(posted.id))
        assertEquals(View.VISIBLE, panel.requireView().findViewById<View>(R.id.no_draft_text)!!.visibility)
    }
}
