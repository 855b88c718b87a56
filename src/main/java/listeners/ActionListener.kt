package listeners

/**
 * What a page's loader and error widgets and its app-level actions report: exit, refresh and
 * dismiss. A retry from any of the loader's buttons reloads the page unless the listener says
 * otherwise.
 */
interface ActionListener : ListenerBase {
    fun onRefresh()

    fun onExit() {
    }

    fun onDismiss() {
    }

    fun onRetry() {
        onRefresh()
    }

    fun onRetryRequested() {
        onRefresh()
    }

    fun onLiveNotAvailableRequested() {
        onRefresh()
    }
}
