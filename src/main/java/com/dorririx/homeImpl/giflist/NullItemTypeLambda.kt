/*
 * Content-type function that gives null for every item, null included.
 */
package com.dorririx.homeImpl.giflist

internal class NullItemTypeLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
