/*
 * Declares a FrameLayout base whose subclasses must each expose a nullable WidgetLifecycle.
 */
package com.dorririx.profileImpl.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import lifecycle.WidgetLifecycle

abstract class BaseWidgetView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    abstract val widgetLifecycle: WidgetLifecycle?
}
