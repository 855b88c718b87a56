package action

import callback.Callback

/**
 * A callback for a viewer's action (a gift tapped, a tip accepted or closed): success or failure
 * with the action's values.
 */
abstract class ActionCallback : Callback()
