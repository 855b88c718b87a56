package navigator

import androidx.fragment.app.FragmentActivity

/**
 * Base of the navigators that open screens inside one activity: they hold that activity.
 */
open class BaseActivityNavigator(val activity: FragmentActivity)
