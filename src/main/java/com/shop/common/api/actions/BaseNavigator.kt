/*
 * Forwards the supplied close callback, a no-op by default, through closeHostWebContainer.
 */
package com.shop.common.api.actions

open class BaseNavigator(closeHostContainer : (Boolean) -> Unit = {}){
   open val closeHostWebContainer: (Boolean) -> Unit = { closeHostContainer(it) }
}
