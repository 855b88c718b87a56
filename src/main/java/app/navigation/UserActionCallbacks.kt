package app.navigation

import android.content.Context
import com.dorririx.common.constants.BasicCallBack

/**
 * Only followUser takes a Context and a user name. Unfollowing, blocking and unblocking identify
 * the user by eid alone.
 */
interface UserActionCallbacks {
    fun followUser(context: Context?, userName: String?, userEid: String?, basicCallBack: BasicCallBack?)
    fun unfollowUser(userEid: String?, basicCallBack: BasicCallBack?)
    fun blockUser(userEid: String?, basicCallBack: BasicCallBack?)
    fun unblockUser(userEid: String?, basicCallBack: BasicCallBack?)
}
