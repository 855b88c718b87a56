/*
 * In-app action that carries only its inherited ActionType and shows it in toString.
 */
package app.inapp.navigation

import app.inapp.action.BaseAction
import com.moengage.inapp.model.enums.ActionType

class NavigateToSettingsAction(action: ActionType) : BaseAction(action) {
    override fun toString(): String {
        return "NavigateToSettingsAction{" +
                "actionType=" + actionType +
                '}'
    }
}
