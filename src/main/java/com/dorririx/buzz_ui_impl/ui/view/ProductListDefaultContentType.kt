/*
 * Returns null for every item, so all items share one content type.
 */
package com.dorririx.buzz_ui_impl.ui.view

object ProductListDefaultContentType : (Any?) -> Nothing?{
    override fun invoke(item: Any?): Nothing? = null

}
