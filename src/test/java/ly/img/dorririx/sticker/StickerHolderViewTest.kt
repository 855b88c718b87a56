package ly.img.dorririx.sticker

import android.app.Activity
import android.app.Application
import android.graphics.Paint
import android.view.View
import events.EventCenter
import events.EventIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pj.TextOverlayItem
import positioning.FontSpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickerHolderViewTest {

    @Test
    fun showingATextStickerShowsItsOwnViewAmongSeveral() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = StickerHolderView(activity, null)
        val font = FontSpec("Futura", "fonts/futura.otf")
        val first = TextOverlayItem("first", Paint.Align.LEFT, font, -1, 0)
        val second = TextOverlayItem("second", Paint.Align.LEFT, font, -1, 0)
        holder.addTextSticker(first, false)
        holder.addTextSticker(second, false)

        // the editor hides every sticker, then shows those the playback position reaches
        holder.hideStickers()
        holder.showSticker(second)

        val views = (0 until holder.childCount).map { holder.getChildAt(it) as StickerView }
        assertEquals(listOf(View.GONE, View.VISIBLE), views.map { it.visibility })
        assertEquals(second, views[1].config)
    }

    @Test
    fun removingOneStickerReportsTheCountLeft() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = StickerHolderView(activity, null)
        val font = FontSpec("Futura", "fonts/futura.otf")
        holder.addTextSticker(TextOverlayItem("first", Paint.Align.LEFT, font, -1, 0), false)
        holder.addTextSticker(TextOverlayItem("second", Paint.Align.LEFT, font, -1, 0), false)
        val counts = mutableListOf<Any?>()
        val listener = EventCenter.EventListener { _, args -> counts.add(args[0]); true }
        EventCenter.getInstance().addObserver(listener, EventIds.STICKERS_CHANGED)
        try {
            holder.removeSticker(holder.lastSticker)
        } finally {
            EventCenter.getInstance().removeObserver(listener, EventIds.STICKERS_CHANGED)
        }

        assertEquals(1, holder.childCount)
        assertEquals(listOf<Any?>(1), counts)
    }
}
