/*
 * Keeps a navigator activity's fragment back stack and its back-button handling in step. A back
 * stack listener marks the activity as last in stack when the stack empties. Otherwise it
 * refreshes which page fragment is last and applies the top fragment's UI flag to the activity. A
 * back-press callback pops the stack and lets a BaseFragment veto the pop. Once the stack is
 * empty, the callback disables itself, runs onFinish and hands the press back to the activity.
 * Callers switch each piece on and off through the four public methods.
 */
package com.dorririx.core.listeners

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.activities.UiStateHost
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libBaseUi.BasePageFragment
import app.fragment.FragmentUtils

/**
 * Handles back presses and back stack changes for a navigator activity.
 */
internal class NavigatorBackStack<T>(
  val navigatorActivity: T,
  val onFinish: (() -> Unit)? = null
) where T : BaseActivity, T : UiStateHost {

  private val onBackStackChangeListener by lazy {
    FragmentManager.OnBackStackChangedListener {
      // Fewer than one entry means the stack is empty. The activity finishes only when
      // shouldHandleBack() returns true.
      if (navigatorActivity.supportFragmentManager.backStackEntryCount < 1) {
        navigatorActivity.baseUi?.setLastInStack(true)
        if (navigatorActivity.shouldHandleBack()) {
          navigatorActivity.finish()
        }
      } else {
        navigatorActivity.supportFragmentManager.run {
          updateFragmentFlags(this)
          val fragment =
              FragmentUtils.getTopFragmentFromActivity(navigatorActivity)
          // A top fragment that is not a BaseFragment resets the UI state to 0.
          navigatorActivity.setUiState(if (fragment is BaseFragment) fragment.activityUiFlag else 0)
        }
      }
    }
  }

  private val backpressPressedCallback by lazy {
    object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        if (navigatorActivity.supportFragmentManager.backStackEntryCount > 0) {
          // The entry's name is used as a fragment tag, so the fragment is found only if it was
          // added with a tag equal to its back stack name.
          val topFrag = navigatorActivity.supportFragmentManager.getBackStackEntryAt(
              navigatorActivity.supportFragmentManager.backStackEntryCount - 1)
          val fragment =
              navigatorActivity.supportFragmentManager.findFragmentByTag(topFrag.name)
          if (fragment is BaseFragment) {
            // The pop happens only when onBackPressed() returns true. False keeps the fragment on
            // the stack.
            if (fragment.onBackPressed()) {
              navigatorActivity.supportFragmentManager.popBackStack()
            }
          } else {
            navigatorActivity.supportFragmentManager.popBackStack()
          }
        } else {
          // Disabling first stops the dispatcher from routing the following onBackPressed() call
          // back into this callback again.
          isEnabled = false
          onFinish?.invoke()
          navigatorActivity.onBackPressed()
        }
      }

    }
  }


  fun disableBackpressCallback() {
    backpressPressedCallback.isEnabled = false
  }

  fun enableBackpressCallback() {
    backpressPressedCallback.isEnabled = true
    // Setting the flag alone does not register the callback, so it is also added to the activity's
    // dispatcher here.
    navigatorActivity.onBackPressedDispatcher.addCallback(backpressPressedCallback)
  }

  fun registerBackStackListener() {
    navigatorActivity.supportFragmentManager.addOnBackStackChangedListener(onBackStackChangeListener)
  }

  fun unregisterBackStackListener() {
    navigatorActivity.supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangeListener)
  }

  private fun updateFragmentFlags(fragmentManager: FragmentManager) {
    fragmentManager.fragments.filterIsInstance<BaseFragment>().run {
      forEachIndexed { index, fragment ->
        if (fragment is BasePageFragment) {
          // Among BaseFragments in manager order, only the last is told it is last, and only if it
          // is a BasePageFragment. With three, indices 0 and 1 get false and index 2 gets true.
          fragment.setLastInStack(index == this.size - 1)
        }
      }
    }
  }
}
