/*
 * Supplies the DuetStartManager from the app component; it throws NullPointerException if no
 * component provider is set.
 */
package com.dorririx.appComponent.discoverMusic

import com.dorririx.appComponent.activities.di.AppComponentHolder
import media.DuetStartManager

internal object DuetStartManagerInitializer : () -> DuetStartManager {
    override fun invoke(): DuetStartManager = AppComponentHolder.componentProvider()!!.invoke().duetStartManager()
}
