/*
 * Base type for in-app actions, tagging each with its ActionType.
 */
package app.inapp.action

import com.moengage.inapp.model.enums.ActionType

abstract class BaseAction(val actionType: ActionType)
