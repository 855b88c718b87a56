/*
 * Adds, replaces and removes fragments, and holds the app-wide context and main handler. The add
 * and replace helpers all funnel into addFragmentWithTransition or replaceFragmentWithTransition.
 * These pick a fragment manager, using the dependency provider's unless a direct flag is set and
 * the activity's own otherwise, and default the tag to the fragment's class name. They then apply
 * animations and hand the transaction to TransactionUtils.executePendingSafely. appContext must be
 * assigned before getContentResolver is used.
 */
package com.dorririx.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorririx.common.R;
import com.dorririx.common.di.CommonComponentHolder;

public class FragmentUtils {
    public static Handler mainHandler;
    /**
     * Public and mutable. getContentResolver, DisplayUtils.initDisplayMetrics and ToastUtils
     * dereference it, so it must be set before any of them run.
     */
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /** Removes the fragment the activity holds under the tag, when it holds one. */
    public static void removeFragment(String tag, @Nullable FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            // Allows the removal even after the activity has saved its state, at the cost that the
            // removal may be lost when the state is restored.
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Delegates with no tag and directAdd false, so the provider's manager is tried first and may
     * override containerId.
     */
    public static void addFragment(@NonNull FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack, int transition) {
        addFragmentWithTransition(activity, containerId, fragment, addToBackStack, transition, null, false);
    }

    /**
     * Does nothing unless fragment is non-null and activity is an AppCompatActivity. If directAdd is false and
     * the provider returns a container fragment manager, that manager is used and containerId is
     * replaced. Otherwise the activity's own manager and the given containerId are used.
     */
    public static void addFragmentWithTransition(@NonNull FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack, int transitionType,
                                                 @Nullable String tag, boolean directAdd) {
        // Null fragments and activities that are not an AppCompatActivity are silently ignored.
        if (fragment != null && activity instanceof androidx.appcompat.app.AppCompatActivity) {
            FragmentManager fragmentManager = null;
            if (!directAdd) {
                // fragmentManagerFor may return null, in which case the activity's own manager is
                // used below.
                fragmentManager = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getBaseUiProvider().fragmentManagerFor(activity);
            }
            FragmentTransaction fragmentTransaction;
            if (fragmentManager != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                // When the provider supplies a manager, the caller's containerId is discarded in
                // favour of the appcompat content id.
                containerId = androidx.appcompat.R.id.content;
            } else {
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            }

            if (tag == null) {
                // The default tag is the canonical class name, so two instances of one class share
                // a tag, and an anonymous fragment class gives a null tag.
                tag = fragment.getClass().getCanonicalName();
            }

            // applying default fade in transitions to all the fragments.
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment, R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            // Runs after the default fade, so for types 0 to 6 its animations replace the fade;
            // any other value keeps the fade.
            applyTransitionAnimation(fragmentTransaction, transitionType);

            fragmentTransaction.add(containerId, fragment, tag);
            if (addToBackStack) {
                // The back stack entry takes the same name as the tag, which
                // clearStaleFragmentData relies on when it looks fragments up by entry name.
                fragmentTransaction.addToBackStack(tag);
            }
            app.fragment.TransactionUtils.executePendingSafely(fragmentTransaction);
        }
    }

    public static void addFragmentToContent(@NonNull FragmentActivity activity, Fragment fragment, boolean addToBackStack, int transition) {
        // android.R.id.content can still be swapped for the appcompat content id when the provider
        // returns a manager.
        addFragmentWithTransition(activity, android.R.id.content, fragment, addToBackStack, transition, null, false);
    }

    public static void addFragmentToContentWithTag(@NonNull FragmentActivity activity, Fragment fragment, boolean addToBackStack, int transition, String tag) {
        addFragmentWithTransition(activity, android.R.id.content, fragment, addToBackStack, transition, tag, false);
    }

    /**
     * With directAdd true the provider is skipped, and the fragment goes straight into the
     * activity's own content view.
     */
    public static void addFragmentToContentDirect(@NonNull FragmentActivity activity, Fragment fragment, boolean addToBackStack, int transition, boolean directAdd) {
        addFragmentWithTransition(activity, android.R.id.content, fragment, addToBackStack, transition, null, directAdd);
    }

    public static ContentResolver getContentResolver() {
        // Throws NullPointerException if appContext has not been set.
        return appContext.getContentResolver();
    }

    public static void clearStaleFragmentData(Context context){
        // For a back stack of 6 entries the loop visits entries 1 to 3, leaving the root entry and
        // the top two untouched; with 3 or fewer entries nothing is visited. Each visited
        // BaseFragment gets onRemoveData, and the walk stops at the first entry whose name finds
        // no fragment.
        if(activity.ActivityResolver.findActivity(context) instanceof FragmentActivity){
            FragmentManager fragmentManager = activity.ActivityResolver.findActivity(context).getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if(count>2) {
                for (int i = 0; i < count - 3; i++) {
                    String tag = fragmentManager.getBackStackEntryAt(i + 1).getName();
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        if (fragment instanceof com.dorririx.libBaseUi.BaseFragment) {
                            ((com.dorririx.libBaseUi.BaseFragment) fragment).onRemoveData();
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public static void replaceFragment(@NonNull FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack, int transition) {
        replaceFragmentWithTransition(activity, containerId, fragment, addToBackStack, transition, null, false);
    }

    public static void replaceFragmentWithTransition(@NonNull FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack, int transitionType,
                                                     @Nullable String tag, boolean replaceDirect)
    {
        // Unlike the add path, replace requires a BaseActivity and sets no default fade, so an
        // unmatched transitionType leaves no custom animation.
        if (fragment != null && activity instanceof com.dorririx.libBaseUi.BaseActivity) {
            FragmentManager fragmentManager = null;
            if (!replaceDirect) {
                fragmentManager = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getBaseUiProvider().fragmentManagerFor(activity);
            }
            FragmentTransaction fragmentTransaction;
            if (fragmentManager != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                // Same container override as in addFragmentWithTransition.
                containerId = androidx.appcompat.R.id.content;
            } else {
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            }

            if (tag == null) {
                tag = fragment.getClass().getCanonicalName();
            }

            applyTransitionAnimation(fragmentTransaction, transitionType);

            // replace removes the fragments currently in that container of the chosen manager
            // before adding this one.
            fragmentTransaction.replace(containerId, fragment, tag);

            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            app.fragment.TransactionUtils.executePendingSafely(fragmentTransaction);
        }
    }

    public static void replaceFragmentInContent(@NonNull FragmentActivity activity, Fragment fragment, boolean addToBackStack, int transition) {
        replaceFragmentWithTransition(activity, android.R.id.content, fragment, addToBackStack, transition, null, false);
    }

    /**
     * Maps transitionType to enter, exit, popEnter and popExit animations. Cases 4 and 6 reuse the
     * forward animations when popping, whereas 0 and 5 mirror them. Values outside 0 to 6 set
     * nothing.
     */
    public static void applyTransitionAnimation(FragmentTransaction fragmentTransaction, int transitionType) {

        switch (transitionType) {
            case 0: // right to left
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            case 1: // bottom to top
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_from_top, R.anim.enter_from_top, R.anim.exit_from_bottom);
                break;
            case 2: // fade
                fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment, R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                break;
            case 3: // bottom to top with fade out
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.fade_out_fragment, R.anim.fade_in_fragment, R.anim.exit_from_bottom);
                break;
            case 5: // left to right
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case 4: // right to left, also when popping
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case 6: // from top, also when popping
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_from_top, R.anim.enter_from_top, R.anim.exit_from_top);
                break;
        }

    }

}
