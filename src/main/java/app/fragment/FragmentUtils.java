/*
 * Static helpers that inspect and pop the support FragmentManager back stack of an activity, which
 * is either passed in directly or found from a Context through ActivityResolver. Every pop method
 * that takes an activity returns silently when that activity is null, destroyed or finishing, or
 * when a BaseActivity reports that transactions are not allowed. The helpers treat a back-stack
 * entry's name as its fragment's tag: the top fragment is looked up by the name of the top entry,
 * and the pops by tag use the same string as the entry name.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorririx.libBaseUi.BaseActivity;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import activity.ActivityResolver;

public class FragmentUtils {

    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    public static void popBackStack(FragmentActivity activity) {
        if (isActivityGone(activity)) {
            return;
        }

        // isTransactionAllowed belongs to BaseActivity; any other FragmentActivity skips this
        // check and goes ahead.
        if (activity instanceof BaseActivity && !((BaseActivity) activity).isTransactionAllowed()) {
            return;
        }

        try {
            // A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack. The pop is
            // only queued, and an IllegalStateException, such as one thrown after state is saved,
            // is just printed.
            activity.getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private static androidx.fragment.app.FragmentManager findFragmentManager(Context context) {
        // instanceof also rejects a null result, so a Context with no FragmentActivity behind it
        // yields null rather than an exception.
        if (!(ActivityResolver.findActivity(context) instanceof FragmentActivity)) {
            return null;
        }
        return ActivityResolver.findActivity(context).getSupportFragmentManager();
    }

    public static Fragment getTopFragmentFromContext(Context context) {
        return getTopFragment(findFragmentManager(context));
    }

    public static Fragment getTopFragmentFromActivity(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount > 0) {
            String fragmentTag = fm.getBackStackEntryAt(backStackCount - 1).getName();
            return fm.findFragmentByTag(fragmentTag);
        } else {
            return null;
        }
    }

    public static Fragment getTopFragment(androidx.fragment.app.FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        // With three entries, index 2 is the top one. Its name is used as a fragment tag, so the
        // result is null unless some fragment carries that exact tag.
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount > 0) {
            String fragmentTag = fm.getBackStackEntryAt(backStackCount - 1).getName();
            return fm.findFragmentByTag(fragmentTag);
        } else {
            return null;
        }
    }

    public static boolean hasVisibleDialog(Context context) {
        androidx.fragment.app.FragmentManager fm = findFragmentManager(context);
        if (fm == null) {
            return false;
        }
        // Checks every fragment the manager holds; an empty list gives false.
        return CollectionsKt.any(fm.getFragments(), (Fragment f) -> isDialogShowing(f));
    }

    public static boolean hasFragmentWithTag(Context context, String tag) {
        androidx.fragment.app.FragmentManager fm = findFragmentManager(context);
        if (fm == null) {
            return false;
        }
        return fm.findFragmentByTag(tag) != null;
    }

    private static Boolean isDialogShowing(Fragment fragment) {
        if (fragment instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            // A dialog that is still showing while its fragment is being removed does not count as
            // visible.
            return dialog != null && dialog.isShowing() && !fragment.isRemoving();
        }
        return false;
    }

    public static void popAllByTag(String tag, FragmentActivity activity) {
        if (tag == null) {
            return;
        }

        if (isActivityGone(activity)) {
            return;
        }

        if (activity instanceof BaseActivity && !((BaseActivity) activity).isTransactionAllowed()) {
            return;
        }

        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        int fragmentCount = fm.getBackStackEntryCount();
        // Makes one pass per entry counted at the start, for example four passes for four entries.
        // Each pass pops immediately through the entry named tag, but only while a fragment with
        // that tag is still found.
        while (fragmentCount > 0) {
            Fragment savedFragment = fm.findFragmentByTag(tag);
            if (savedFragment != null) fm.popBackStackImmediate(tag, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentCount--;
        }
    }

    public static void popByTag(String tag, FragmentActivity activity, boolean inclusive, androidx.fragment.app.FragmentManager fm) {

        if (isActivityGone(activity)) {
            return;
        }

        if (activity instanceof BaseActivity && !((BaseActivity) activity).isTransactionAllowed()) {
            return;
        }

        // fm comes from the caller and is not null-checked; activity is used only for the guards
        // above.
        Fragment fragment = fm.findFragmentByTag(tag);
        // Flag 0 keeps the named entry and pops only the entries above it; the pop is
        // asynchronous.
        if (fragment != null) fm.popBackStack(tag, inclusive ? androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public static boolean popSingle(Context context) {
        return popBackStackN(context, 1);
    }

    public static void popBackStackByName(String name, FragmentActivity activity, boolean includeCurrent) {
        if (isActivityGone(activity)) {
            return;
        }

        if (activity instanceof BaseActivity && !((BaseActivity) activity).isTransactionAllowed()) {
            return;
        }

        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(name);
        // Same as popByTag but on the activity's own manager; nothing happens when no fragment has
        // this name as its tag.
        if (fragment != null) fm.popBackStack(name, includeCurrent ? androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public static boolean popBackStackN(Context context, int n) {
        if (n <= 0) return false;
        androidx.fragment.app.FragmentManager fm = findFragmentManager(context);
        if (fm == null) return false;

        int bsc = fm.getBackStackEntryCount();
        if (bsc > 0) {
            // Pops the n topmost entries, bounded by the back stack size.
            androidx.fragment.app.FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(bsc - RangesKt.coerceAtMost(n, bsc));
            if (backStackEntry != null) {
                // Example: with five entries, n = 2 selects index 3, and an inclusive pop by that
                // entry's name removes indexes 3 and 4. n = 9 is capped to 5, selects index 0 and
                // empties the stack. The pop goes by name, not by index.
                fm.popBackStackImmediate(backStackEntry.getName(), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Returns true once an entry is found, whatever boolean popBackStackImmediate
                // returns.
                return true;
            }
        }
        return false;
    }

    /**
     * An IllegalStateException from executePendingTransactions is discarded without logging.
     */
    public static void executePendingSafely(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {

        }
    }
}
