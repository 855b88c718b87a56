/*
 * Shows toasts with the application context. Most methods hand the toast to
 * BackgroundExecutor.postToMain, while showShortToastRes builds and shows its toast directly.
 */
package com.dorririx.common.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class ToastUtils {
    private static final ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    private static void showToastNow(String toastText, int length) {
        Toast.makeText(FragmentUtils.appContext, toastText, length).show();
    }

    public static void showLongToast(String toastText) {
        showToastOnUiThread(toastText, Toast.LENGTH_LONG);
    }

    /**
     * Unlike the other methods, this one does not go through postToMain, so the toast is shown on
     * whatever thread calls it.
     */
    public static void showShortToastRes(@StringRes int resId) {
        Toast.makeText(FragmentUtils.appContext, resources.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String toastText) {
        showToastOnUiThread(toastText, Toast.LENGTH_SHORT);
    }


    public static void showShortMessageRes(@StringRes int resId) {
        showShortMessage(resources.getString(resId));
    }

    public static void showShortMessage(final String message) {

        showToastOnUiThread(message, Toast.LENGTH_SHORT);
    }

    public static void showToastOnUiThread(String message, int length) {
        // The lambda captures the message and length, and showToastNow builds the toast when the
        // posted task runs.
        BackgroundExecutor.postToMain(() -> ToastUtils.showToastNow(message, length));
    }
}
