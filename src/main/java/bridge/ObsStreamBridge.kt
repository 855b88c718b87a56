package bridge

import android.webkit.JavascriptInterface
import com.dorririx.platform.live.utils.OBSTogglableViews
import java.lang.ref.WeakReference

/**
 * The JS bridge of a live page's OBS web overlay (added as "OBSStreamBridge"): the page's script
 * shows or hides one of the stream's views by its id (OBSTogglableViews); unknown ids are ignored.
 */
class ObsStreamBridge(private val callback: WeakReference<Callback>) {

    interface Callback {
        fun onToggleView(view: OBSTogglableViews, visible: Boolean)
    }

    @JavascriptInterface
    fun toggleView(id: Int, visible: Boolean) {
        val view = OBSTogglableViews.findById(id) ?: return
        callback.get()?.onToggleView(view, visible)
    }
}
