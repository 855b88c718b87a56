package rendering

import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig

/**
 * A render callback that does nothing until a subclass overrides the events it wants (the
 * composition's player and export listeners).
 */
abstract class RenderListenerAdapter : RenderManager.RenderCallback {
    override fun onStart() {}

    override fun onPrepared(config: RenderConfig?) {}

    override fun onRendered(config: RenderConfig?) {}

    override fun onStop() {}

    override fun onFrame(config: RenderConfig?, timestampUs: Long) {}

    override fun onCancel(config: RenderConfig?) {}

    override fun onProgress(config: RenderConfig?, timestamp: Long) {}

    override fun onError(config: RenderConfig?, error: Boolean) {}

    override fun onComplete(config: RenderConfig?) {}
}
