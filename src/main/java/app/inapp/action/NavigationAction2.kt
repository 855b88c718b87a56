/*
 * Defines an in-app navigation action holding a navigation type, a target url and optional extra
 * key-value pairs.
 */
package app.inapp.action

import com.moengage.inapp.model.enums.ActionType
import com.moengage.inapp.model.enums.NavigationType

class NavigationAction2(
    action: ActionType,
    val navigationType: NavigationType,
    val navigationUrl: String,
    val keyValuePairs: Map<String, Any>?
) : BaseAction(action) {

    /**
     * The label reads NavigationAction rather than the class name and omits the action type.
     */
    override fun toString(): String {
        return "NavigationAction(navigationType=$navigationType, navigationUrl='$navigationUrl', keyValuePairs=$keyValuePairs)"
    }
}
