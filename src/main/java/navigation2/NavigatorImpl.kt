/*
 * Handles external links. openUrl passes the context and url to NavigationHelper's deeplink
 * opener. launchFromActivity starts RootActivity from the given activity and does nothing when the
 * activity is null.
 */
package navigation2

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.links.ExternalLinkHandler
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.util.NavigationHelper

class NavigatorImpl : ExternalLinkHandler {

    override fun openUrl(context: Context?, url: String?) {
        NavigationHelper.openDeeplinkUrl(context, url)
    }

    override fun launchFromActivity(activity: Activity?) {
        activity?.let {
            val intent = Intent(it, RootActivity::class.java)
            it.startActivity(intent)
        }
    }
}
