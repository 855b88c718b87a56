/*
 * A singleton exposing one JVM-static create method typed to return ActionResult.
 */
package com.dorririx.homeImpl.shop

import action.ActionResult

object ActionFactory {
    @JvmStatic
    fun create(factory: ActionFactory): ActionResult {
        throw NullPointerException()
    }

}
