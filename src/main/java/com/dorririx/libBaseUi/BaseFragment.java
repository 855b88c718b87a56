/*
 * Base fragment that routes shared behaviour through the lifecycle: each callback reports to the
 * no-op logEvent hook and several also to the injected Logger. onCreateView inflates getLayoutId,
 * then onViewCreated sizes the status-bar placeholder, paints backgroundColor and calls initView
 * last. Closing and back handling ask the hosting BaseActivity when there is one and otherwise
 * fall back to attachment checks or the injected PlaybackStatus. Arguments travel as one
 * Parcelable under the key "arg".
 */
package com.dorririx.libBaseUi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import analytics.Logger;
import app.player.state.PlaybackStatus;
import callbacks.BackPressListener;
import callbacks.EventCallbacks;
import app.fragment.FragmentUtils;
import app.fragment.InputMethodUtils;

import org.koin.java.KoinJavaComponent;

public abstract class BaseFragment extends Fragment implements BackPressListener {
    public static final int DELAY_WINDOW_WORK = 400;

    public boolean backPressed;

    private static final int HEADER_HIDE_ANIM_DURATION = 300;

    public String fragmentName;
    public boolean returnFromBack;
    public String instanceId = "";
    private int activityUiFlag = 1;

    /**
     * Resolved from Koin while the fragment object is constructed, because getValue forces the
     * lazy inject; Koin must already be started before any subclass is instantiated.
     */
    public Logger crashReportingManager = KoinJavaComponent.<Logger>inject(Logger.class).getValue();
    protected Handler mHandler;

    protected EventCallbacks onPrevListener;

    protected EventCallbacks onNextListener;

    public PlaybackStatus applicationDataProvider = KoinJavaComponent.<PlaybackStatus>inject(PlaybackStatus.class).getValue();
    public boolean isVisible = false;
    /**
     * Keeps the last value passed to closeFragment(boolean); a plain closeFragment() leaves it
     * unchanged.
     */
    protected boolean isBackPressAndNotNextClick = true;
    /** The colour the fragment's view is painted with once created; null keeps the layout's own. */
    public Integer backgroundColor = null;

    /**
     * A getStatusBarViewId of -1, the default, skips this, and an id with no matching view changes
     * nothing; otherwise the placeholder's height is set to getStatusBarHeight.
     */
    private void setupStatusBar(@NonNull View view) {
        int statusBarViewId = getStatusBarViewId();
        if (statusBarViewId != -1) {
            View statusBar = view.findViewById(statusBarViewId);
            if (statusBar != null) {
                int height = getStatusBarHeight();
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = height;
                statusBar.setLayoutParams(params);
            }
        }
    }

    public boolean canCommitChanges() {
        return getActivity() != null && isAdded() && !isRemoving();
    }

    /**
     * A BaseActivity host decides alone; any other host, or none, falls back to isActive.
     */
    public boolean canCommitTransaction() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isTransactionAllowed();
        }
        return isActive();
    }

    /**
     * Does nothing when detached. When PlaybackStatus reports ready, the top entry is popped
     * synchronously from the parent's child manager for a nested fragment, else from the
     * activity's; otherwise the activity's back handling runs only if canCommitTransaction allows,
     * so a refused transaction leaves the screen open.
     */
    public void closeFragment() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (applicationDataProvider.isReady()) {
            if (getParentFragment() != null) {
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            } else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } else if (canCommitTransaction()) {
            getActivity().onBackPressed();
        }
    }

    public int getActivityUiFlag() {
        return activityUiFlag;
    }

    /**
     * Returns null when there are no arguments or no "arg" entry. The cast is unchecked, so asking
     * for the wrong T fails with a ClassCastException at the caller's assignment, not here.
     */
    public <T extends Parcelable> T getArgument() {
        Bundle args = getArguments();
        if (args != null) {
            Parcelable input = args.getParcelable("arg");
            if (input != null) {
                return (T) input;
            }
        }

        return null;
    }

    protected BaseActivity getBaseActivity() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity());
        }
        return null;
    }

    @NonNull
    public String getFragmentNameSafe() {
        return TextUtils.isEmpty(fragmentName) ? getClass().getSimpleName() : fragmentName;
    }

    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Prefers the host BaseActivity's size; with any other host, or none, it uses the
     * PlaybackStatus state value instead.
     */
    public int getStatusBarHeight() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            return activity.getStatusBarSize();
        }
        return applicationDataProvider.getState();
    }

    public int getStatusBarViewId() {
        return -1;
    }
    /**
     * Works only when each child was added with a tag equal to its back-stack entry name, since
     * the top entry's name is looked up as a tag; returns null for an empty stack or a child that
     * is not a BackPressListener.
     */
    protected BackPressListener getTopChildFragment() {
        FragmentManager cfm = getChildFragmentManager();
        if (cfm.getBackStackEntryCount() == 0) return null;
        String name = cfm.getBackStackEntryAt(cfm.getBackStackEntryCount() - 1).getName();
        Fragment child = cfm.findFragmentByTag(name);
        if (child instanceof BackPressListener) {
            return (BackPressListener) child;
        }
        return null;
    }

    public boolean hasDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity && ((BaseActivity) activity).hasDialogShown()) {
            return true;
        }
        if (FragmentUtils.hasVisibleDialog(getContext())) {
            return true;
        }
        return false;
    }
    public boolean isActive() {
        return getActivity() != null && isAdded() && !isRemoving() && !isDetached();
    }

    public boolean isActiveAndResumed() {
        return getActivity() != null && isAdded() && !isRemoving() && !isDetached() && isResumed();
    }

    protected void logEvent(String s1, String s2) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logEvent("Lifecycle", "onActivityCreated: " + getFragmentNameSafe());
        super.onActivityCreated(savedInstanceState);
    }

    public void onBackByActionBar() {
    }

    /**
     * Marks the press and reports it handled by returning true; onStart clears the mark.
     */
    @Override
    public boolean onBackPressed() {
        backPressed = true;
        return true;
    }

    /** Whether a host may close this screen on a back press: the screen handles the press first. */
    public boolean isBackAllowed() {
        // Asking also runs onBackPressed's side effects, so in this class backPressed becomes true
        // even when the caller only wants the answer.
        return onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logEvent("Lifecycle", "onCreate: " + getFragmentNameSafe() + " " + this);
        crashReportingManager.log(getFragmentNameSafe() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        logEvent("Lifecycle", "onCreateView: " + getFragmentNameSafe());
        int layoutId = getLayoutId();
        // A layout id of 0 yields no view, and the framework then skips onViewCreated, so
        // status-bar sizing, background and initView run only when some view is returned.
        return layoutId != 0 ? inflater.inflate(layoutId, viewGroup, false) : null;
    }

    /** The layout a fragment's view is inflated from; 0 (the default) when it makes its view itself. */
    protected int getLayoutId() {
        return 0;
    }

    /** Binds the views of the fragment's layout once its view is made. */
    protected void initView(@NonNull View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        logEvent("Lifecycle", "onDestroy: " + getFragmentNameSafe());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        logEvent("Lifecycle", "onDestroyView: " + getFragmentNameSafe());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        logEvent("Lifecycle", "onPause: " + getFragmentNameSafe());
        super.onPause();
        crashReportingManager.log(getFragmentNameSafe() + " Pause");
        isVisible = false;
    }

    public void onRemoveData() {
    }

    @Override
    public void onResume() {
        logEvent("Lifecycle", "onResume: " + getFragmentNameSafe());
        super.onResume();
        crashReportingManager.log(getFragmentNameSafe() + " Resume");
        isVisible = true;
        logEvent("time", System.currentTimeMillis() + "");
    }

    public void onReturnFromBack() {
        // Nothing in this class clears the flag, so once set it stays true unless a subclass
        // resets it.
        this.returnFromBack = true;
        InputMethodUtils.hideKeyboard(getView());
    }

    @Override
    public void onStart() {
        logEvent("Lifecycle", "onStart: " + getFragmentNameSafe());
        super.onStart();
        crashReportingManager.log(getFragmentNameSafe() + " onStart");
        backPressed = false;
        InputMethodUtils.hideKeyboard(getView());
    }

    @Override
    public void onStop() {
        logEvent("Lifecycle", "onStop: " + getFragmentNameSafe());
        crashReportingManager.log(getFragmentNameSafe() + " onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        logEvent("Lifecycle", "onViewCreated: " + getFragmentNameSafe());
        // Status bar and background are applied before initView, so initView can still override
        // either.
        setupStatusBar(view);
        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor);
        }
        initView(view, savedInstanceState);
    }

    public <T extends Parcelable> void putArgument(T object) {
        Bundle bundle = new Bundle();
        // Replaces the whole arguments bundle, so anything set earlier with setArguments is lost;
        // setArguments throws once the fragment's state has been saved.
        bundle.putParcelable("arg", object);
        setArguments(bundle);
    }

    /**
     * Scans the activity's back stack from the top, matching entry names as tags, and only when
     * this fragment is found pops from the top down through it. With entries A, B, C and this
     * being B, the scan hits at i = 2, then the second loop pops C and B, leaving A. Returns false
     * and pops nothing when the fragment is absent.
     */
    public boolean removeCurrentFragmentAndFragmentsOnTop(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        boolean found = false;
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
        //Check that we are within the fragment chain
        for (int i = count; i > 0; --i) {
            String name = fm.getBackStackEntryAt(i - 1).getName();
            if (fm.findFragmentByTag(name) == this) {
                found = true;
                break;
            }
        }
        if (found) {
            // Pop entries from the top down to and including this fragment
            for (int i = count; i > 0; --i) {
                String name = fm.getBackStackEntryAt(i - 1).getName();
                Fragment fragment = fm.findFragmentByTag(name);
                // popBackStack only queues the pop, so getBackStackEntryAt still sees the original
                // entries during this loop and the indices stay valid.
                fm.popBackStack();
                if (fragment == this) {
                    break;
                }
            }
        }
        return found;
    }

    public void setActivityUiFlag(int activityUiFlag) {
        this.activityUiFlag = activityUiFlag;
    }

    protected void setOnFinishListeners(EventCallbacks onPrevListener, EventCallbacks onNextListener) {
        this.onPrevListener = onPrevListener;
        this.onNextListener = onNextListener;
    }

    public void closeFragment(boolean isBackPressAndNotNextClick) {
        this.isBackPressAndNotNextClick = isBackPressAndNotNextClick;
        closeFragment();
    }

}
