/*
 * Implements EmptyMarker and creates its own NavigationImpl when constructed.
 */
package com.dorririx.injector.live

import com.dorririx.common.di.EmptyContract
import com.dorririx.common.di.EmptyMarker

class NavigationModule : EmptyMarker {
    private var navigation:EmptyContract = NavigationImpl()
}
