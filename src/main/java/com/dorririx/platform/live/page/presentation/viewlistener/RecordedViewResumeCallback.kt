/*
 * A resume callback for recorded widget configs that ignores its argument and does nothing.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import widgetconfig.RecordedLiveWidgetViewConfig

object RecordedViewResumeCallback : ActionOneArgCallback<RecordedLiveWidgetViewConfig?, Unit> {
    override fun invoke(config: RecordedLiveWidgetViewConfig?) {
        // no-op
    }

}
