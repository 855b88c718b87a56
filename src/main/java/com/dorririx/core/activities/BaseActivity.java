/*
 * Shared activity base that keeps a lifecycle state code, pushes each change to registered int
 * listeners, and restyles the status bar from the inherited uiFlag on every resume. A back press
 * goes first to any dialog or tip view found on the decor view by tag, and only then to the
 * default handling; if that throws, the fragment back stack names are logged. Activity results are
 * sent to callbacks registered per request code, and each callback fires once. Subclasses
 * implement onSetup, which runs from onPreCreate before creation and again on every resume. The
 * granted permission list is saved with the instance state and compared against current grants on
 * restore.
 */
package com.dorririx.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import analytics.Logger;
import callbacks.BackPressListener;
import callbacks.EventCallbacks;
import activity.ActivityResolver;
import ui.DialogUtils;

import com.dorririx.common.baseui.DecorViewDialog;
import com.dorririx.common.baseui.TipView;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.DebugLogger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends com.dorririx.libBaseUi.BaseActivity {

    public static boolean sFlagPending;
    /** Set while the creation screen is started (CreationActivity's onStart to onStop). */
    public static boolean isCreationOpen;

    /**
     * Set through setInteractionLocked; dismissTipView clears it via setInteractionLocked(false)
     * after closing a tip view.
     */
    public boolean tipShowing;
    /**
     * Resolved from CoreComponentHolder's dependencies provider when the activity object is
     * constructed, so that provider has to be ready before any subclass is instantiated.
     */
    public Logger logger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    /**
     * Compared by requiresLogin and used in log messages; while it stays empty, requiresLogin
     * returns true.
     */
    public String activityName = "";

    // Lifecycle state bit: 1 created, 2 started, 4 resumed, 8 paused, 16 stopped, 32 destroyed
    protected int lifecycleState = 0;

    /**
     * Filled in onSaveInstanceState; the cast there assumes PermissionHelper returns an ArrayList.
     */
    List<String> permissions = new ArrayList<>();
    List<String> grantedPermissions = new ArrayList<>();

    /**
     * Bundle key under which the permission list is written in onSaveInstanceState and read back
     * in onCreate.
     */
    String permissionKey = "permission";

    /**
     * Each listener receives every new lifecycleState code; entries may repeat or be null.
     */
    private ArrayList<IntCallback> listeners = new ArrayList<>();

    /**
     * Created on the first registration; holds at most one callback per request code.
     */
    private ArrayMap<Integer, EventCallbacks> activityResultCallbacks;

    /**
     * Last top system window inset reported for the content view; while it is still 0,
     * getStatusBarSize uses AvUtils instead.
     */
    private int topInset = 0;
    /**
     * Reset in onDestroy so that onCreate can tell whether onPreCreate has run.
     */
    private boolean preCreated;

    /**
     * Posts the fullscreen system UI flag to the main thread 500 ms later; it is used for uiFlag
     * 2.
     */
    private void scheduleImmersiveMode() {
        BackgroundExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }, 500L);
    }

    /**
     * Returns true only if a view with the tag consumed the press: a DecorViewDialog handles its
     * own back press, and a TipView is sent the text "backPress". Any other view, no view, or a
     * NullPointerException (which is logged) gives false.
     */
    private boolean handleBackPressForTag(String tag){
        try {
            View v = getWindow().getDecorView().findViewWithTag(tag);
            if(v instanceof DecorViewDialog){
                ((DecorViewDialog) v).onBackPressed();
                return true;
            } else if(v instanceof TipView){
                ((TipView) v).setTipText("backPress");
                return true;
            }
            else {
                return false;
            }
        } catch (NullPointerException e){
            AppLogger.logException(e);
        }
        return false;
    }

    /**
     * Returns the insets unchanged so normal dispatch to child views continues.
     */
    private WindowInsetsCompat applyTopInset(View v, WindowInsetsCompat insets) {
        topInset = insets.getSystemWindowInsetTop();
        return insets;
    }

    /**
     * Clears the translucent status flag first so the transparent colour applies. If the bar is
     * hidden, the system UI flags are reset to 0 and the bar is painted black.
     */
    private void setStatusBarStyle(boolean showStatusBar, boolean isLightStatusBar) {
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (showStatusBar) {
            setLightStatusBar(isLightStatusBar);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Acts only for uiFlag 0 or 1. LAYOUT_FULLSCREEN lets content draw under the status bar, and
     * the light flag is added only when requested.
     */
    private void setLightStatusBar(boolean isLightStatusBar) {
        if (uiFlag == 1 || uiFlag == 0) {
            int flags = isLightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
            getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Attribute changes take effect only after setAttributes, so the flags are edited on the copy
     * and written back.
     */
    private static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Returns 0 in fullscreen; otherwise it uses the measured inset, or AvUtils until the first
     * inset arrives.
     */
    @Override
    public int getStatusBarSize() {
        if(ActivityResolver.isFullScreen(this)) return 0;
        else return topInset == 0 ? AvUtils.getStatusBarHeight(this) : topInset;
    }

    /**
     * The tagged view must be a DorririxDialog; a view of any other type under the same tag counts
     * as no dialog.
     */
    @Override
    public boolean hasDialogShown() {
        View v = getWindow().getDecorView().findViewWithTag("DorririxDecorViewDialog");
        return v instanceof DorririxDialog;
    }

    @Override
    public void setInteractionLocked(boolean locked) {
        tipShowing = locked;
    }

    private void installInsetsListener() {
        BaseActivity activity = this;
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), (v, insets) -> {
            return activity.applyTopInset(v, insets);
        });
    }

    /**
     * Loops over a copy, so a listener can add or remove listeners during its callback without
     * disturbing the loop.
     */
    private void notifyListeners(int state){
        try {
            if(listeners == null || listeners.isEmpty()) return;
            for (IntCallback listener : new ArrayList<>(listeners)) {
                if (listener != null)
                    listener.accept(state);
            }
        }catch (ConcurrentModificationException e){
            logger.logException(e);
        }
    }

    /**
     * uiFlag 0 shows the bar without the light flag, 1 shows it with the light flag, 3 hides it
     * behind black, and 2 schedules immersive mode. Other values leave the window unchanged.
     */
    @Override
    public void onUiFlagChanged() {
        if (uiFlag == 0) {
            setStatusBarStyle(true, false);
        } else if (uiFlag == 1) {
            setStatusBarStyle(true, true);
        } else if (uiFlag == 3) {
            setStatusBarStyle(false, true);
        } else if (uiFlag == 2) {
            scheduleImmersiveMode();
        }
    }

    /**
     * Duplicates are kept, so a listener added twice gets each state twice until removeListener
     * drops both.
     */
    public void addListener(IntCallback listener){ listeners.add(listener);}

    /**
     * Because the states are single bits, resumed (4 & 7 = 4) gives true, while paused (8 & 7 = 0)
     * and stopped (16 & 7 = 0) give false.
     */
    @Override
    public boolean isTransactionAllowed() {
        // Created, started or resumed
        return (7 & lifecycleState) != 0;
    }

    /**
     * Exceptions are printed and swallowed, so a low-memory callback never fails because of this
     * cleanup.
     */
    public void releaseMemory() {
        try {
            logger.log("Main Activity:: on Low memory");
            FragmentUtils.clearStaleFragmentData(this);
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the main dialog, then the tip view, and then the share dialog only when
     * allowShareView is true; the first one that consumes the press ends the search.
     */
    public boolean consumeBackPress(boolean allowShareView) {
        if(handleBackPressForTag("DorririxDecorViewDialog")) return true;
        if(handleBackPressForTag("tip_view")) return true;
        return allowShareView && handleBackPressForTag("DorririxShareViewDialog");
    }

    /**
     * The name of the top back stack entry is used as the fragment tag, so this finds a fragment
     * only if it was added with the same tag as its back stack name. It returns null for an empty
     * stack or a fragment that is not a BackPressListener.
     */
    protected BackPressListener getTopFragment(){
        FragmentManager fm = getSupportFragmentManager();
        if(fm.getBackStackEntryCount() == 0) return null;
        FragmentManager.BackStackEntry backEntry=fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
        Fragment f = fm.findFragmentByTag(backEntry.getName());
        return  f instanceof BackPressListener ? (BackPressListener) f:null;
    }

    public boolean isDestroyedState() {
        return lifecycleState == 32;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("Lifecycle", "finalized" + this);
    }

    /**
     * Uses exact name matches; any other activityName, including the empty default, requires
     * login.
     */
    public boolean requiresLogin() {
        return !activityName.equals("SplashActivity") && !activityName.equals("LoginActivity");
    }

    protected void logLifecycle(String tag, String msg) {
        AppLogger.logVerbose(tag, msg + " from: " +  this);
    }

    /**
     * Called from onPreCreate and again in every onResume, so implementations must cope with
     * repeated calls.
     */
    public abstract void onSetup();

    /**
     * Subclasses may call this before super.onCreate. Otherwise onCreate calls it and logs a
     * warning.
     */
    protected void onPreCreate(){
        onSetup();
        preCreated = true;
    }

    /**
     * Removes every non-null entry equal to the listener, not just the first one.
     */
    public void removeListener(IntCallback listener) {
        try {
            if (listeners == null || listeners.isEmpty()) return;
            for (Iterator<IntCallback> iterator = listeners.iterator(); iterator.hasNext(); ) {
                IntCallback value = iterator.next();
                if (value != null && value.equals(listener)) iterator.remove();
            }
        }catch (ConcurrentModificationException e){
            logger.logException(e);
        }
    }

    public void dismissTipView() {
        if(getWindow() != null && getWindow().getDecorView() != null) {
            View rootView = getWindow().getDecorView().getRootView();
            if(rootView != null) {
                View tipView = rootView.findViewWithTag("tip_view");
                if (tipView instanceof TipView) {
                    ((TipView) tipView).setTipText("backPress");
                    this.setInteractionLocked(false);
                }
            }
        }
    }

    /**
     * A later registration for the same request code replaces the earlier one. A debug event is
     * sent when the map is first created.
     */
    public void registerActivityResultCallback(int requestCode, @NonNull EventCallbacks callback){
        if(activityResultCallbacks == null) {
            activityResultCallbacks = new ArrayMap<>();
            DebugLogger.sendDebugEvent("nullResCallBack", "setOnActivityResult","BaseActivity",null,5);
        }
        activityResultCallbacks.put(requestCode, callback);
    }

    /**
     * The callback is removed before it runs, so it fires once. RESULT_OK calls notifySecond; any
     * other result code, including cancel, calls notifyFirst. Unregistered codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(activityResultCallbacks != null && activityResultCallbacks.containsKey(requestCode)){
            EventCallbacks eventCallbacks = activityResultCallbacks.remove(requestCode);
            if(eventCallbacks != null){
                if(resultCode == Activity.RESULT_OK) {
                    eventCallbacks.notifySecond(data,requestCode,resultCode);
                }else{
                    eventCallbacks.notifyFirst(data,requestCode,resultCode);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (consumeBackPress(true)) return;
            super.onBackPressed();
        }catch (IllegalStateException e){
            StringBuilder builder = new StringBuilder();
            FragmentManager f = getSupportFragmentManager();
            if(f != null){
                int backStackEntryCount = f.getBackStackEntryCount();
                for (int i=0;i<backStackEntryCount;i++){
                    FragmentManager.BackStackEntry entry = f.getBackStackEntryAt(i);
                    if(entry != null){
                        builder.append(entry.getName()).append(", ");
                    }
                }
            }
            logger.logException(new IllegalStateException(e.getMessage()+" \n fragmentNames : "+builder.toString()));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!preCreated) {
            onPreCreate();
            Log.w(activityName, "It is advised to call onPreCreate before onCreate");
        }
        logLifecycle("Lifecycle", "onCreate: " + activityName);
        // With no profile or an uninitialized user on a screen that needs login, open dialogs are
        // dismissed, the user manager is marked initialized, and a debug event is sent.
        if((UserManager.getInstance().getProfile() == null || !UserManager.getInstance().initialized) && requiresLogin()){
            DialogUtils.dismissAll();
            UserManager.getInstance().initialized = true;
            DebugLogger.sendDebugEvent("NullLoginUser","onCreate",activityName,null,-1);
        }
        else
            DebugLogger.sendDebugEventIfEnabled("NullLoginUser","onCreate",activityName,null,-1);
        super.onCreate(savedInstanceState);
        // On restore, if any saved permission is no longer granted, the whole fragment back stack
        // is popped.
        if (savedInstanceState != null) {
            grantedPermissions = PermissionHelper.INSTANCE.getPermissions(this);
            ArrayList<String> pList = savedInstanceState.getStringArrayList(permissionKey);
            if (pList != null && !grantedPermissions.containsAll(pList)) {
                try {
                    FragmentManager mgr = getSupportFragmentManager();
                    mgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // The state is set after super.onCreate, listeners are told, and then the content view
        // starts reporting insets.
        lifecycleState = 1;
        notifyListeners(lifecycleState);
        installInsetsListener();
    }

    @Override
    protected void onDestroy() {
        logLifecycle("Lifecycle", "onDestroy: " + activityName);
        super.onDestroy();
        lifecycleState = 32;
        notifyListeners(lifecycleState);
        preCreated = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("Lifecycle", "onLowMemory");
        releaseMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        logLifecycle("Lifecycle", "onPause: " + activityName);
        super.onPause();
        lifecycleState = 8;
        notifyListeners(lifecycleState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty permission or result arrays, which Android reports for a cancelled request, are
        // not forwarded.
        if (permissions.length > 0 && grantResults.length > 0) {
            PermissionHelper.INSTANCE.handleResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        logLifecycle("Lifecycle", "onResume: " + activityName);
        super.onResume();
        // onSetup runs again before the state becomes 4 and the status bar is restyled for the
        // current uiFlag.
        onSetup();
        lifecycleState = 4;
        notifyListeners(lifecycleState);
        onUiFlagChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current grants are stored before super, so they are in the bundle that onCreate
        // compares on restore.
        permissions = PermissionHelper.INSTANCE.getPermissions(this);
        outState.putStringArrayList(permissionKey, (ArrayList<String>) permissions);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        logLifecycle("Lifecycle", "onStart: " + activityName);
        super.onStart();
        lifecycleState = 2;
        notifyListeners(lifecycleState);
    }

    @Override
    protected void onStop() {
        logLifecycle("Lifecycle", "onStop: " + activityName);
        super.onStop();
        lifecycleState = 16;
        notifyListeners(lifecycleState);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the RUNNING_LOW level triggers cleanup; other trim levels are ignored.
        if(level == TRIM_MEMORY_RUNNING_LOW) releaseMemory();
    }
}
