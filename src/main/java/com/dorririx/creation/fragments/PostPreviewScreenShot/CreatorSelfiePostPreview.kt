/*
 * Shows a square preview of the first media item in the host activity's timeline and, on Next,
 * captures the preview as a screenshot that replaces that item before moving on. onCreate reads
 * the timeline and the first item's path from the activity, and ImageContent draws either that
 * file or placeholder artwork. The Next action captures on an IO coroutine, then edits the
 * timeline and calls the host's onNext on the main thread. A back press opens a discard dialog
 * whose positive button pops the back stack.
 */
package com.dorririx.creation.fragments.PostPreviewScreenShot

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil3.compose.rememberAsyncImagePainter
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.creation.util.TimelineHelper
import contextutils.ContextThemeUtils
import callbacks.EventCallbacks

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreatorSelfiePostPreview : PostPreviewOneXOneFragment() {

    /**
     * Set only in onCreate; it is null when there is no host, no timeline or no first item, which
     * makes ImageContent draw the placeholder.
     */
    private var screenshotPath: String? = null
    /**
     * Stays null when the activity is not a TimelineHelper; the Next action then captures a
     * screenshot but edits and passes on nothing.
     */
    private var timeline: RAVTimeline? = null

    /**
     * Resolved lazily, so the component holder is first asked for it when the discard dialog
     * builds its strings.
     */
    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }

    companion object {
        fun create() = CreatorSelfiePostPreview()
    }

    @Composable
    private fun preview() {
        PostPreviewOneXOnePage()
    }

    @Composable
    override fun ImageContent(modifier: Modifier, isProcessScreenshot: Boolean) {
        // BoxWithConstraints exposes maxWidth, which the image uses as its height to stay square
        // at any width.
        BoxWithConstraints(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White)
        ) {
            // Square image; placeholder artwork when the timeline has no media path
            Image(
                painter = if (screenshotPath == null) painterResource(R.drawable.connect_artwork) else rememberAsyncImagePainter(
                    Uri.fromFile(
                        File(screenshotPath!!)
                    )
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(maxWidth),
                contentScale = ContentScale.Crop
            )
        }
    }

    /**
     * Returns a lambda instead of acting at once; each call of it launches a new capture on the
     * given scope.
     */
    override fun getOnNextClickListener(
        context: Context,
        coroutineScope: CoroutineScope,
        ssContentView: PostPreviewOneXOneFragment.WrappedComposeView
    ): () -> Unit {
        return {
            coroutineScope.launch(Dispatchers.IO) {
                // Replace the first timeline media with the captured screenshot and move on
                val screenshot = this@CreatorSelfiePostPreview.prepareScreenShot(
                    ssContentView,
                    context,
                    false,
                    "BillboardAsset"
                )
                // Removing before adding drops the first media, which is the one previewed, rather
                // than the new screenshot. With a null timeline, both steps are skipped and no
                // screen opens.
                withContext(Dispatchers.Main) {
                    timeline?.removeMediaItem(0)
                    timeline?.addMedia(screenshot)
                    timeline?.let { getCreationHost()?.onNext(8, it, false) }
                }
            }
        }
    }

    /**
     * When the fragment has no context, null is passed to the builder in place of a themed
     * context.
     */
    fun showDiscardDialog() {
        BaseDialog.DialogBuilder()
            .setContext(context?.let { ContextThemeUtils.themedContext(it) })
            .setCancelable(false)
            .setTitle(resourceProvider.getString(R.string.discard_photo))
            .setPositiveButton(resourceProvider.getString(com.dorririx.common.R.string.discard))
            .setNegativeButton(resourceProvider.getString(com.dorririx.common.R.string.cancel))
            .setListener(object : EventCallbacks {
                // The negative button has an empty handler, so the user stays on this preview.
                override fun notifySecond(vararg data: Any?) {
                }

                // Discard only pops the back stack and leaves the timeline unchanged; nothing
                // happens if the fragment has no activity.
                override fun notifyFirst(vararg data: Any?) {
                    activity?.supportFragmentManager?.popBackStack()
                }

            }).build().show()
    }

    /**
     * Returns false whatever the user picks, because the dialog's answer arrives later through its
     * listener.
     */
    override fun onBackPressed(): Boolean {
        showDiscardDialog()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timeline = getCreationHost()?.timeline
        // Read once here, so a later change to the timeline's first item does not update the
        // preview.
        screenshotPath = timeline?.getMediaItemAt(0)?.path
    }

    /** The creation screen hosting this preview, which holds the story's timeline. */
    private fun getCreationHost(): TimelineHelper? = activity as? TimelineHelper
}
