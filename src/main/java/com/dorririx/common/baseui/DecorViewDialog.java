/*
 * Overlay dialog shown by attaching itself to the hosting Activity's decor view and closed by
 * detaching from its parent. Each instance gets the view tag TAG at construction unless
 * setDialogTag replaces it. Back handling goes through onBackPressed, which respects isCancellable
 * before dismissing, and dismiss signals onDismissCallback.notifySecond when it removes the view.
 */
package com.dorririx.common.baseui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import callbacks.EventCallbacks;

public abstract class DecorViewDialog extends FrameLayout {
    public static final String TAG = "DorririxDecorViewDialog";
    public static final String SHARE_DIALOG_TAG = "DorririxShareViewDialog";
    EventCallbacks onDismissCallback;
    /**
     * When false, onBackPressed does nothing, but a direct dismiss call still closes the dialog.
     */
    public boolean isCancellable = true;

    public DecorViewDialog(@NonNull Context context) {
        this(context, null);
    }

    public DecorViewDialog(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorViewDialog(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDialogTag(TAG);
    }


    public void show() {
        Context context = getContext();
        try {
            // A context that is not an Activity shows nothing and tracks nothing. Any exception
            // from adding the view, such as one that already has a parent, is printed and
            // swallowed.
            if (context instanceof Activity) {
                ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                decorView.addView(this);
                ui.DialogUtils.track(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // A view that was never shown or is already dismissed has no ViewGroup parent, so the call
        // does nothing and the callback does not fire again.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissCallback != null) {
                onDismissCallback.notifySecond();
            }
        }
    }

    public void onBackPressed() {
        if (!isCancellable) {
            return;
        }
        dismiss();
    }


    public void setDialogTag(String tag) {
        setTag(tag);
    }

    public void setOnDismissCallback(EventCallbacks cb) {
        this.onDismissCallback = cb;
    }

}
