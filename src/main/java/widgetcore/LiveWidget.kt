package widgetcore

import stream.StreamConfig

/**
 * A live page widget drawn from a config of type [C] and handed a page listener of type [L]: the
 * paged list's calls (NavigationAdapter's applyWidgetConfig and onWidgetEvent) reach it as
 * [initWidget] and [onWidgetConfigChanged].
 */
interface LiveWidget<C : StreamConfig, L> : widget.LiveWidget {
    fun initWidget(widgetConfig: C)

    fun attachStoryViewListener(liveStoryViewListener: L?)

    fun onWidgetConfigChanged(widgetConfig: C, param: Any?)

    @Suppress("UNCHECKED_CAST")
    override fun applyWidgetConfig(config: StreamConfig) = initWidget(config as C)

    @Suppress("UNCHECKED_CAST")
    override fun onWidgetEvent(cmd: StreamConfig, data: Any?) = onWidgetConfigChanged(cmd as C, data)
}
