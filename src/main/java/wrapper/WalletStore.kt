package wrapper

import com.dorririx.common.models.BillboardOpenMode
import com.dorririx.core.activities.BaseActivity
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs

/**
 * The app's screens that the platform's live sheets open (PlatformComponent.platformWrapper): the
 * platform cannot name the creation module, so the app opens it for them.
 */
interface WalletStore {

    /** The billboard's creation for the stream [args] names, in the mode the viewer picked. */
    fun openBillboardCreation(activity: BaseActivity, args: BillboardOpenModeArgs, openMode: BillboardOpenMode)
}
