package app.bridge

import android.content.Context
import android.os.AsyncTask
import app.navigation.UserActionCallbacks
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.user.DisplayNameProvider
import com.dorririx.homeImpl.util.BlockHelper
import com.dorririx.homeImpl.util.FollowHelper

/**
 * The profile's follow and block actions, run by the home module's FollowHelper and BlockHelper
 * tasks; a user is named by its eid (its label).
 */
class UserTaskBridge : UserActionCallbacks {

    override fun followUser(context: Context?, userName: String?, userEid: String?, basicCallBack: BasicCallBack?) {
        FollowHelper.follow(context, UserRef(userEid, userName), basicCallBack, true, null, null)
    }

    override fun unfollowUser(userEid: String?, basicCallBack: BasicCallBack?) {
        FollowHelper.UnfollowTask(UserRef(userEid, null), basicCallBack, null)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun blockUser(userEid: String?, basicCallBack: BasicCallBack?) {
        BlockHelper.BlockTask(userEid, basicCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun unblockUser(userEid: String?, basicCallBack: BasicCallBack?) {
        BlockHelper.UnblockTask(userEid, basicCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private class UserRef(override val label: String?, override val name: String?) : DisplayNameProvider
}
