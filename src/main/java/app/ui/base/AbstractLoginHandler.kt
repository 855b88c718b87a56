/*
 * Fragment base that requires subclasses to report a login result and to accept a BasicCallBack
 * for a login request.
 */
package app.ui.base

import com.dorririx.common.constants.BasicCallBack
import com.dorririx.libBaseUi.BaseFragment

abstract class AbstractLoginHandler : BaseFragment() {
    abstract fun reportLoginResult(userType: Int, isCelebrityCount: Int, loginFrom: String?, phoneNumber: String?)

    abstract fun requestLoginCallback(basicCallBack: BasicCallBack)
}
