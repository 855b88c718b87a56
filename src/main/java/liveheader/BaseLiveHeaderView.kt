package liveheader

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import liveconfig.LiveWidgetViewConfig
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import storyview.LiveStoryView

/**
 * Base of the views a live story widget is built from (header, strips, poll, paywall, ...). The
 * widget, itself one of them, hands its lifecycle down to the ones among its children: it
 * attaches them once it holds its config and updates them when the config changes, starts them,
 * and resumes and pauses them as the story comes on and leaves the screen. A view reads the
 * story's config, controller and page listener from the nearest enclosing view that holds one.
 */
open class BaseLiveHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), LiveStoryView {

    /** The view's work on the main thread; what still runs is cancelled when it leaves the window. */
    override val widgetCoroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override val liveWidgetViewConfig: LiveWidgetViewConfig?
        get() = enclosing()?.liveWidgetViewConfig

    override val liveStoryController: LiveStoryController?
        get() = enclosing()?.liveStoryController

    override val liveStoryViewListener: LiveStoryViewListener?
        get() = enclosing()?.liveStoryViewListener

    private fun enclosing(): BaseLiveHeaderView? {
        var view = parent
        while (view != null) {
            if (view is BaseLiveHeaderView) return view
            view = view.parent
        }
        return null
    }

    /** The widget holds its config: the view binds to it. */
    open fun attachWidget() {
        onBind()
    }

    /** The widget's config changed. */
    open fun updateWidget() {
        onConfigUpdated()
    }

    open fun onBind() = Unit

    open fun onConfigUpdated() = Unit

    open fun onStart() = Unit

    /** The story came on the screen. */
    open fun performResume() {
        onResumed()
    }

    /** The story left the screen. */
    open fun performPause() {
        onHidden()
    }

    open fun onResumed() = Unit

    open fun onHidden() = Unit

    open fun onDetach() = Unit

    /** Sets the view up for the story it shows; a content view hands this down to its header views. */
    open fun setupView() = Unit

    /** The story's stream now runs under [streamId]. */
    open fun onStreamIdChanged(streamId: String) = Unit

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        widgetCoroutineScope.coroutineContext.cancelChildren()
        onDetach()
    }
}
