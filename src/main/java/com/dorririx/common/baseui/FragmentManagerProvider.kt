/*
 * Declares a lookup that returns a FragmentManager for a Context, or null.
 */
package com.dorririx.common.baseui

import android.content.Context
import androidx.fragment.app.FragmentManager

interface FragmentManagerProvider {
    fun fragmentManagerFor(context: Context?): FragmentManager?
}
