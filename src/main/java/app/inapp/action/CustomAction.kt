/*
 * Defines an in-app action that carries an optional map of custom key-value pairs; its toString
 * leaves out the action type.
 */
package app.inapp.action

import com.moengage.inapp.model.enums.ActionType

class CustomAction(action: ActionType, val keyValuePairs: Map<String, Any>?) : BaseAction(action) {

    override fun toString(): String {
        return "CustomAction(keyValuePairs=$keyValuePairs)"
    }
}
