/*
 * Keeps app-wide settings in the preference file "DorririxPrefFile" by mapping each private key
 * constant to a typed property or function on this single object. Reads go straight to
 * SharedPreferences through the inherited storage and fall back to a default when the key is
 * missing. Most writes are queued on StorageWrapper's shared writer thread, but the setters of
 * moengageLoginEid and emailId commit on the caller's thread through putString. The counters read
 * the stored value and queue that value plus one. @JvmStatic lets Java callers reach members
 * statically.
 */
package com.dorririx.libPreference.sharedPref

import android.util.Pair

object DorririxPrefs : PrefsBase(StorageWrapper("DorririxPrefFile")) {
    private const val LOGIN_BACKGROUND_IMAGES_LIST = "LOGIN_BACKGROUND_IMAGES_LIST"
    private const val LOGIN_IMAGES_API_HIT_TIME = "LOGIN_IMAGES_API_HIT_TIME"
    private const val PROFANITY_PERIODIC_REQUEST_SCHEDULED_DURATION = "profanity_periodic_request_scheduled_duration"
    private const val DATA_MIGRATION_COMPLETED = "data_migration_completed"

    private const val PLUG_IN_REG_ID_SENT_KEY = "PlugInRegIdSent"

    private const val APP_CONFIG_RESPONSE = "app_config_response"
    private const val APP_CONFIG_UPDATE_TIME = "app_config_update_time"

    /** The object itself, for the callers that read it as a field (DorririxPrefs.instance). */
    @JvmField
    val instance: DorririxPrefs = this

    /**
     * A second alias for the object itself, exposed as a field next to instance.
     */
    @JvmField
    val prefs: DorririxPrefs = this

    /** The object again, for Java callers that reach it as DorririxPrefs.Companion. */
    @JvmField
    val Companion: DorririxPrefs = this

    /**
     * Queues two writes, the response and then the current wall-clock time, which appConfig reads
     * back as a pair. A null response removes the stored string, so appConfig then returns null.
     */
    @JvmStatic
    fun saveAppConfig(response: String?) {
        storage.saveStringData(APP_CONFIG_RESPONSE, response)
        storage.saveLongData(APP_CONFIG_UPDATE_TIME, System.currentTimeMillis())
    }

    private const val USER_COUNTRY_COE = "cc"

    private const val MOENGAGE_LOGIN_EID = "moengage_login_eid"

    private const val DOWNLOAD_COIN_PREF = "dwpvic"

    private const val ROOT_DEEP_LINK_KEY = "root_deep_link"

    private const val SELFIE_POST_BILLBOARD_BUTTON_TOOLTIP_COUNT = "selfie_billboard_btn_tooltip_count"
    private const val SELFIE_POST_BILLBOARD_NON_LOGIN_PUBLISH_COUNT = "non_login_billboard_publish_count"
    private const val UPCOMING_CARD_NUDGE_COUNT = "upcoming_card_nudge_count"

    private const val SHARE_PANEL_EXPERIMENT_ENABLED = "share_exp_enabled"

    private const val FOLLOW_SOCIAL_BUTTON_ORIENTATION = "follow_orientation"
    private const val NAVIGATION_CONTROL_MASK = "ncm"

    private const val ICON_EXP_ENABLED = "icon_exp_enabled"

    private const val EMAIL_ID_PREF = "emailId"

    private const val LAST_FLEXI_UPDATE_PROMPT = "last_flexi_update_prompt"

    private const val STORY_ORIENTATION = "STORY_ORIENTATION"

    /**
     * Returns values when the key was never saved; a set returned by SharedPreferences must not be
     * modified in place.
     */
    fun getLoginBackgroundImagesList(values: Set<String?>?): Set<String>? {
        return storage.getStringSet2(LOGIN_BACKGROUND_IMAGES_LIST, values)
    }


    /**
     * Queued write; a null set removes the key rather than storing an empty set.
     */
    fun setLoginBackgroundImagesList(values: Set<String?>?) {
        storage.saveStringSetData(LOGIN_BACKGROUND_IMAGES_LIST, values)
    }

    /**
     * Reads 0 until a time has been saved.
     */
    var loginImagesApiHitTime: Long
        get() = storage.getLong2(LOGIN_IMAGES_API_HIT_TIME, 0)
        set(currentTime) = storage.saveLongData(LOGIN_IMAGES_API_HIT_TIME, currentTime)

    /**
     * Reads false until saved. The write is queued, so a read made right after setting true can
     * still return false.
     */
    @JvmStatic
    var isDataMigrationCompleted: Boolean
        get() = storage.getBoolean2(DATA_MIGRATION_COMPLETED, false)
        set(dataMigratedValue) = storage.saveBooleanData(DATA_MIGRATION_COMPLETED, dataMigratedValue)

    /**
     * Only written here; nothing in this object reads the key back.
     */
    fun setPlugInRegIdSent(value: Boolean) {
        storage.saveBooleanData(PLUG_IN_REG_ID_SENT_KEY, value)
    }

    @JvmStatic
    fun setFollowOrientation(orientation: Int) {
        storage.saveIntData(FOLLOW_SOCIAL_BUTTON_ORIENTATION, orientation)
    }

    /**
     * Stored as a plain Int; its bits are not interpreted here.
     */
    @JvmStatic
    fun setNavigationControlMask(navigationControlMask: Int) {
        storage.saveIntData(NAVIGATION_CONTROL_MASK, navigationControlMask)
    }

    @JvmStatic
    fun setStoryOrientation(orientation: Int) {
        storage.saveIntData(STORY_ORIENTATION, orientation)
    }

    /**
     * Returns null when no response is stored; otherwise the update time falls back to 0. Example:
     * after saveAppConfig("x") at time 1700, and once both writes have landed, this returns
     * Pair("x", 1700).
     */
    @JvmStatic
    val appConfig: Pair<String?, Long?>?
        get() {
            val response = storage.getString2(APP_CONFIG_RESPONSE, null)
            val updateTime = storage.getLong2(APP_CONFIG_UPDATE_TIME, 0)
            return if (response != null) {
                Pair(response, updateTime)
            } else {
                null
            }
        }

    /**
     * Null when unset; setting null removes the key.
     */
    @JvmStatic
    var countryCode: String?
        get() = storage.getString2(USER_COUNTRY_COE, null)
        set(code) = storage.saveStringData(USER_COUNTRY_COE, code)


    /**
     * Returns "" rather than null when unset. The setter commits on the caller's thread and blocks
     * until the write is done.
     */
    @JvmStatic
    var moengageLoginEid: String?
        get() = storage.getString2(MOENGAGE_LOGIN_EID, "")
        set(eid) = storage.putString(MOENGAGE_LOGIN_EID, eid)

    /**
     * Returns -1 when no duration has been saved.
     */
    @JvmStatic
    var profanityRequestDuration: Long
        get() = storage.getLong2(PROFANITY_PERIODIC_REQUEST_SCHEDULED_DURATION, -1)
        set(duration) = storage.saveLongData(PROFANITY_PERIODIC_REQUEST_SCHEDULED_DURATION, duration)

    /**
     * Null when unset; setting null removes the key.
     */
    @JvmStatic
    var rootDeepLink: String?
        get() = storage.getString2(ROOT_DEEP_LINK_KEY, null)
        set(url) = storage.saveStringData(ROOT_DEEP_LINK_KEY, url)

    /**
     * Queues two writes in this order, icon flag first.
     */
    @JvmStatic
    fun setIconAndShareExp(iconExpEnabled: Boolean, panelExpEnabled: Boolean) {
        storage.saveBooleanData(ICON_EXP_ENABLED, iconExpEnabled)
        storage.saveBooleanData(SHARE_PANEL_EXPERIMENT_ENABLED, panelExpEnabled)
    }

    /**
     * Stored as an Int and widened on read, so a saved 250 reads back as 250L.
     */
    @JvmStatic
    fun getDownloadCoinValue(): Long {
        return storage.getInt2(DOWNLOAD_COIN_PREF, 0).toLong()
    }

    @JvmStatic
    fun setDownloadCoinValue(downloadCoinValue: Int) {
        storage.saveIntData(DOWNLOAD_COIN_PREF, downloadCoinValue)
    }

    /**
     * Like moengageLoginEid: reads "" when unset, and the setter commits synchronously.
     */
    @JvmStatic
    var emailId: String?
        get() = storage.getString2(EMAIL_ID_PREF, "")
        set(emailId) = storage.putString(EMAIL_ID_PREF, emailId)

    /**
     * Reads 0 until a prompt time has been saved.
     */
    var lastFlexiUpdatePrompt: Long
        get() = storage.getLong2(LAST_FLEXI_UPDATE_PROMPT, 0)
        set(currentTimeMillis) = storage.saveLongData(LAST_FLEXI_UPDATE_PROMPT, currentTimeMillis)

    @JvmStatic
    val selfieBillboardTooltipCount: Int get() = storage.getInt2(SELFIE_POST_BILLBOARD_BUTTON_TOOLTIP_COUNT, 0)

    /**
     * Reads the stored count and queues that count plus one, so a stored 4 becomes 5.
     */
    @JvmStatic
    fun incrementSelfieBillboardTooltipCount() {
        storage.saveIntData(SELFIE_POST_BILLBOARD_BUTTON_TOOLTIP_COUNT, selfieBillboardTooltipCount + 1)
    }

    /** How often the upcoming live widget has nudged its first card, over all sessions. */
    @JvmStatic
    fun getUpcomingCardNudgeCount(): Int = storage.getInt2(UPCOMING_CARD_NUDGE_COUNT, 0)

    /**
     * Same read-then-queue pattern as the tooltip counter.
     */
    @JvmStatic
    fun incrementUpcomingCardNudgeCount() {
        storage.saveIntData(UPCOMING_CARD_NUDGE_COUNT, getUpcomingCardNudgeCount() + 1)
    }

    @JvmStatic
    val nonLoginBillboardPublishCount: Int get() = storage.getInt2(SELFIE_POST_BILLBOARD_NON_LOGIN_PUBLISH_COUNT, 0)

    /**
     * Increments only when requireLogin is true and the publish count is below maxCount. With
     * maxCount 3, a publish count of 2 adds one and a count of 3 stays unchanged.
     */
    @JvmStatic
    fun incrementNonLoginBillboardPublishCount(requireLogin: Boolean, maxCount: Int) {
        if (requireLogin && nonLoginBillboardPublishCount < maxCount) {
            storage.saveIntData(SELFIE_POST_BILLBOARD_NON_LOGIN_PUBLISH_COUNT, nonLoginBillboardPublishCount + 1)
        }
    }

    /** Whether the home screen opens on its default tab instead of the last one the user chose. */
    @JvmStatic
    fun getSkipTabRestore(): Boolean = storage.getBoolean2("skip_tab_restore", false)

    /** How many follow nudges the live header played, over all streams. */
    @JvmStatic
    fun getTotalFollowNudgeAnimCount(): Int = storage.getInt2("total_follow_nudge_anim_count", 0)

    /**
     * Uses the same literal key as getTotalFollowNudgeAnimCount, so the two strings must match.
     */
    @JvmStatic
    fun incrementTotalFollowNudgeAnimCount() {
        storage.saveIntData("total_follow_nudge_anim_count", getTotalFollowNudgeAnimCount() + 1)
    }
}
