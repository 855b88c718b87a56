/*
 * Implements UserManager by forwarding each call to app-wide singletons: follow state and the
 * current user come from UserSession, following goes through FollowHelper, and per-entity sets
 * live in StartupHelper's maps. The class keeps no state of its own, so any instance behaves the
 * same as another.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.story2.UserSession
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.user.DisplayNameProvider
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.di.UserManager
import com.dorririx.core.util.dynamicmodule.DynamicModuleUtil
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.FollowHelper
import com.dorririx.homeImpl.util.StartupHelper
import java.util.HashSet

class AccountActionsHandler : UserManager {

    override fun isFollowing(entity: DisplayNameProvider): Boolean {
        return UserSession.getInstance().isFollowing(entity)
    }

    override fun getCurrentUser(): UserProfile? {
        return UserSession.getInstance().currentUser
    }

    override fun followEntity(
        context: Context,
        entity: DisplayNameProvider,
        followCallBack: BasicCallBack?,
        toFollow: Boolean,
        entityType: String?,
        parentId: String?
    ) {
        FollowHelper.follow(context, entity, followCallBack, toFollow, entityType, parentId)
    }

    override fun clearUserData() {
        HomeTabs.clearTabNames()
    }

    override fun refreshUser() {
        // The broadcast goes out only when the creation feature module is installed. It is limited
        // to this app's package and carries a bundle whose ACTION is LOG_OUT.
        if (DynamicModuleUtil.isFeatureCreationInstalled()) {
            val intent = Intent().apply {
                `package` = FragmentUtils.appContext.packageName
                action = "com.dorririx.creationReceiver"
            }
            val bundle = Bundle().apply { putString("ACTION", "LOG_OUT") }
            intent.putExtra("BUNDLE", bundle)
            FragmentUtils.appContext.sendBroadcast(intent)
        }
    }

    override fun isLoggedIn(): Boolean {
        return LoginActivity.isResumed
    }

    override fun removeEntityById(eid: String) {
        // When userSetMap has no set for eid, fresh empty sets go into both userSetMap and
        // feedSetMap, replacing any feedSetMap entry. Otherwise neither map changes.
        if (StartupHelper.userSetMap[eid] == null) {
            StartupHelper.userSetMap[eid] = HashSet()
            StartupHelper.feedSetMap[eid] = HashSet()
        }
    }
}
