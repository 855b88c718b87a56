package datasource

/**
 * A messaging client as the viewer's invites hold it (PlatformComponent.rtmClientDataSource and
 * rtmClientDataSource2): the client stays logged in at least until the log-off time set here.
 */
interface RtmClient2 {
    fun setLogoffTime(logoffTime: Long)
}
