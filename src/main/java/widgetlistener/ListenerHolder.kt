package widgetlistener

import listeners.ListenerBase

/** A widget view that takes its listener from the adapter that binds it. */
interface ListenerHolder {
    fun setListener(listener: ListenerBase)
}
