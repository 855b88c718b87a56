/*
 * Supplies the fixed log prefix used when the app goes to background.
 */
package com.moengage.mi.internal

internal class OnAppBackgroundMessage : () -> String {
    override fun invoke(): String {
        return "MiPush_6.2.1_MiModuleManager onAppBackground() : "
    }
}
