package datasource

/**
 * A messaging client as the viewer's invites hold it (PlatformComponent.rtmClientDataSource and
 * rtmClientDataSource2): the client stays logged in at least until the log-off time set here, and a
 * closed channel (the upcoming streams widget needs none) lets it log off early.
 */
interface RtmClient2 {
    fun setLogoffTime(logoffTime: Long)

    fun setChannelClosed(closed: Boolean)
}
