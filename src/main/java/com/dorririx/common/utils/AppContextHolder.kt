package com.dorririx.common.utils

import android.content.Context
import android.os.Handler
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

/**
 * FragmentUtils under the name most callers use: the same application context and main handler
 * (FragmentUtils.appContext and mainHandler hold them) and the same fragment transactions, in the
 * short forms callers call. Without a container id the fragment goes over the activity's content.
 */
object AppContextHolder {

    @JvmStatic
    var appContext: Context?
        get() = FragmentUtils.appContext
        set(value) {
            FragmentUtils.appContext = value
        }

    @JvmStatic
    val applicationContext: Context
        get() = FragmentUtils.appContext

    @JvmStatic
    val context: Context
        get() = FragmentUtils.appContext

    @JvmStatic
    var mainHandler: Handler?
        get() = FragmentUtils.mainHandler
        set(value) {
            FragmentUtils.mainHandler = value
        }

    @JvmStatic
    fun getString(@StringRes resId: Int): String = FragmentUtils.appContext.getString(resId)

    @JvmStatic
    fun addFragment(activity: FragmentActivity, containerId: Int, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.addFragment(activity, containerId, fragment, addToBackStack, transition)

    @JvmStatic
    fun addFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.addFragmentToContent(activity, fragment, addToBackStack, transition)

    @JvmStatic
    fun addFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int, directAdd: Boolean) =
        FragmentUtils.addFragmentToContentDirect(activity, fragment, addToBackStack, transition, directAdd)

    @JvmStatic
    fun addFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int, tag: String?) =
        FragmentUtils.addFragmentToContentWithTag(activity, fragment, addToBackStack, transition, tag)

    @JvmStatic
    fun addFragmentToContainer(activity: FragmentActivity, containerId: Int, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.addFragment(activity, containerId, fragment, addToBackStack, transition)

    @JvmStatic
    fun openFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.addFragmentToContent(activity, fragment, addToBackStack, transition)

    @JvmStatic
    fun startFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.addFragmentToContent(activity, fragment, addToBackStack, transition)

    @JvmStatic
    fun showFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.addFragmentToContent(activity, fragment, addToBackStack, transition)

    @JvmStatic
    fun showFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int, directAdd: Boolean) =
        FragmentUtils.addFragmentToContentDirect(activity, fragment, addToBackStack, transition, directAdd)

    @JvmStatic
    fun showFragment(activity: FragmentActivity, containerId: Int, fragment: Fragment?, addToBackStack: Boolean, transition: Int, tag: String?) =
        FragmentUtils.addFragmentWithTransition(activity, containerId, fragment, addToBackStack, transition, tag, false)

    @JvmStatic
    fun replaceFragment(activity: FragmentActivity, fragment: Fragment?, addToBackStack: Boolean, transition: Int) =
        FragmentUtils.replaceFragmentInContent(activity, fragment, addToBackStack, transition)

    @JvmStatic
    fun applyTransition(fragmentTransaction: FragmentTransaction, transitionType: Int) =
        FragmentUtils.applyTransitionAnimation(fragmentTransaction, transitionType)
}
