/*
 * Obtains the creation tip manager from the app component on each call; a missing component
 * provider throws.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import lm.CreationTipManager

internal object RootActivityCreationTipManager : () -> CreationTipManager {
    override fun invoke(): CreationTipManager {
        return AppComponentHolder.componentProvider()!!.invoke().creationTipManager()
    }
}
