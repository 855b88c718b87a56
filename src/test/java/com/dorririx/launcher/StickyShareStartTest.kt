package com.dorririx.launcher

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import app.sticker2.ShareTarget
import app.sticker2.StickyModel
import app.stickynote.StickyCardTheme
import app.stickynote.StickyMedia
import app.stickynote.StickyUser
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.StickyViewForShare
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vibe.canvas.CanvasScreen
import java.time.Duration

/**
 * Issue 8, job 3, from the program's start: the platform's sticky share dialog (QuanoRelPlatform
 * from PlatformFactory, as the activity board calls it) shown for a sticky
 * note of the creator scope's canvas (the activity board that opens it is not built); choosing WhatsApp renders the card to a PNG in the media
 * store and opens the share sheet of that app with it.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickyShareStartTest {

    @Test
    fun choosingAnAppSharesTheRenderedStickyToIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val canvas = GlobalContext.get().get<VibeSingletonScope>().scope.get<VibeCreatorScope>().scope.get<CanvasScreen>()
        val sticky = StickyModel(
            user = StickyUser(id = "u1", name = "Meera"),
            stickyMedia = StickyMedia(type = "text", messageText = "Best set tonight"),
            stickyCardTheme = StickyCardTheme("#FFE082", "#FFB300")
        )
        val shared = mutableListOf<String>()
        var closed = false
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        host.setContentView(ComposeView(host).apply {
            setContent {
                PlatformFactory.create().getStickyViewShareDialog(
                    onCloseClick = { closed = true },
                    onSocialSelected = { shared += it.name },
                    vibeFragmentViewModel = canvas,
                    selectedStickyModelToShare = mutableStateOf(sticky),
                    viberHeaderData = VibeHeaderData("Live", "Friday jam")
                )
            }
        })
        await { ShadowDialog.getLatestDialog() != null }
        val card = find<StickyViewForShare>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        await { texts(card).contains("WhatsApp") }
        assertTrue(texts(card).toString(), texts(card).containsAll(listOf("Friday jam", "WhatsApp", "More")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(card, "WhatsApp")
        await { closed }

        assertEquals(listOf("WhatsApp"), shared)
        val share = shadowOf(app).nextStartedActivity
        assertNotNull(ShadowToast.getTextOfLatestToast(), share)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uri.buildUpon().path(uri.path!!.substringBeforeLast('/')).build())
        // the card drawn into the media store's image as a PNG, less the share bar's part at the bottom (32%)
        val image = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), image.copyOf(4))
        assertEquals(card.height - (card.height * 0.32f).toInt(), BitmapFactory.decodeByteArray(image, 0, image.size).height)
    }

    /** Moves the main looper's clock (the card's pause before drawing, the click's debounce) until [done]. */
    private fun await(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private inline fun <reified T> find(view: View): T? = find(view) { it is T } as T?

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun node(view: View): SemanticsNode? = find<ViewRootForTest>(view)?.semanticsOwner?.rootSemanticsNode

    private fun texts(view: View): List<String> = node(view)?.texts().orEmpty()


    /** Clicks the nearest clickable node holding [text]. */
    private fun click(view: View, text: String) {
        fun SemanticsNode.clickable(): SemanticsNode? =
            children.firstNotNullOfOrNull { it.clickable() }
                ?: takeIf { SemanticsActions.OnClick in config && text in texts() }
        node(view)!!.clickable()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
