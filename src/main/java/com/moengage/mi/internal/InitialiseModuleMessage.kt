/*
 * Supplies the fixed log text for module initialisation as a lambda.
 */
package com.moengage.mi.internal

internal class InitialiseModuleMessage : () -> String {
    override fun invoke(): String {
        return "MiPush_6.2.1_MiModuleManager initialiseModule() : Initialising MiPush module"
    }
}
