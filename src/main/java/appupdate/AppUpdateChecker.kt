package appupdate

import app.state2.Result2
import com.shop.common.api.data.ForceUpdateResponse

/**
 * Reads the minimum app version the shop server asks for and compares it with the installed one.
 */
interface AppUpdateChecker {
    suspend fun fetchForceUpdate(): Result2<ForceUpdateResponse?>

    fun isUpdateRequired(response: ForceUpdateResponse): Boolean
}
