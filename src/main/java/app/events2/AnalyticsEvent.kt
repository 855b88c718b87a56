package app.events2

/**
 * The ids of the events posted on EventManager (postEvent, addObserver); each is distinct.
 */
object AnalyticsEvent {
    const val PROFILE_UPDATED = 1
    const val PROFILE_RELOAD = 2
    const val PROFILE_REFRESH = 3
    const val PROFILE_PULL_REFRESH = 4
    const val PROFILE_NAV_CHANGED = 5
    const val PROFILE_IMAGE_CHANGE_REQUEST = 6
    const val PROFILE_IMAGE_UPDATED = 7
    const val COVER_IMAGE_UPDATED = 8
    const val USER_PROFILE_CHANGED = 9
    const val USER_UNFOLLOWED = 10
    const val USER_BLOCKED = 11
    const val loginStateChanged = 12
    const val SHARE_ACTION = 13
    const val SHARE_DIALOG_OPENED = 14
    const val SHARE_DIALOG_DISMISSED = 15
    const val SHARE_PROGRESS_FINISHED = 16
    const val TIP_TRIGGER = 17
    const val TIP_REMINDER = 18
    const val FOLLOW_ALERT_DISMISSED = 19
    const val OTP_RECEIVED = 20
    const val SMS_RETRIEVER_STOPPED = 21
    const val SMS_RETRIEVER_TIMEOUT = 22
    const val FEED_ITEM_REMOVED = 23
    const val ITEM_REMOVED = 24
    const val PRODUCT_LIKE_CHANGED = 25
    const val FAVORITE_STATE_CHANGED = 26
    const val ALBUMS_LOADED = 27
    const val MEDIA_REFRESHED = 28
    const val IMAGE_PICK_REQUEST = 29
    const val IMAGE_UPLOAD_STARTED = 30
    const val IMAGE_UPLOAD_PROGRESS = 31
    const val storyUploadStarted = 32
    const val storyUploadProgress = 33
    const val storyUploadCompleted = 34
    const val storyUploadFailed = 35
    const val NOTIFICATION_COUNT = 36
    const val NOTIFICATION_COUNT_UPDATED = 37
    const val NOTIFICATION_REFRESH = 38
    const val NETWORK_RETRY = 39
    const val CREATION_CONFIG_UPDATED = 40
}
