package com.dorririx.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.features.shortTunes.RavShortTune
import com.dorririx.creation.fragments.BaseToolFragment
import com.dorririx.creation.fragments.StickerCompositionFragment
import com.dorririx.homeImpl.model.StickerMedia
import events.EventCenter
import events.EventIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pj.ImageStickerConfig
import pj.StickerModelMapper

/**
 * The sticker tool (its opener, CompositionFragment, is not built): the tool over
 * an editor on the started app. A sticker held down while the story plays is kept over the span
 * held; a press released where it began adds nothing.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class StickerToolRulesTest {

    /** The editor the tool drives: its timeline and whether the preview plays. */
    class Editor : Fragment(), BaseToolFragment.EditorController {
        override val timeline = RAVTimeline()
        var playing = false
        override fun play() { playing = true }
        override fun pause() { playing = false }
        override fun seekTo(positionMs: Long) {}
        override fun reset() {}
        override fun update() {}
        override fun refresh() {}
        override fun setVolume(volume: Float) {}
        override fun selectShortTune(tune: RavShortTune) {}
        override fun addShortTune(tune: RavShortTune) {}
        override fun showDialog(dialog: DialogFragment) {}
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    @Test
    fun aStickerHeldWhileTheStoryPlaysIsKeptOverTheSpanHeld() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        try {
            val editor = Editor()
            screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
            val tool = StickerCompositionFragment.newInstance("img_gif")
            editor.childFragmentManager.beginTransaction().add(editor.requireView().id, tool).commitNow()
            idle()
            val media = StickerMedia("s1", 2, null, "star", "https://stickers.test/star.png", false, false, null)
            val sticker = StickerModelMapper.toStickerModel(ImageStickerConfig(media))

            tool.onProgressChanged(2000L)
            EventCenter.getInstance().post(EventIds.STICKER_LONG_PRESS_START, sticker)
            assertEquals(true, editor.playing)
            tool.onProgressChanged(5000L)
            EventCenter.getInstance().post(EventIds.STICKER_LONG_PRESS_END, sticker)

            assertEquals(listOf(TimeRange(2000L, 5000L)), editor.timeline.stickers.map { it.timeRange })
            assertFalse(editor.playing)

            // pressed and released at the same place: nothing more is kept
            EventCenter.getInstance().post(EventIds.STICKER_LONG_PRESS_START, sticker)
            EventCenter.getInstance().post(EventIds.STICKER_LONG_PRESS_END, sticker)
            assertEquals(1, editor.timeline.stickers.size)
        } finally {
            closeScreen(screen)
        }
    }
}
