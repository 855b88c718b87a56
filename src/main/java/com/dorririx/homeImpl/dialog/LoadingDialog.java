/*
 * A progress dialog with an optional message. The message and the cancelable flag are stored first
 * and applied in onCreate, which runs on the first show. showMessage chains the setters, shows the
 * dialog and then widens its window, and dismissSafely closes it while logging any failure.
 */
package com.dorririx.homeImpl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.homeImpl.R;

import analytics.Logger;


public class LoadingDialog extends Dialog {
    private String message;
    private boolean cancelable;

    private final Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Makes the dialog as wide as the screen while letting its height fit its content, and keeps
     * every other attribute from the current ones.
     */
    private static void setFullWidthLayout(LoadingDialog loadingDialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = loadingDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public static LoadingDialog showMessage(Context context, String message, boolean cancelable) {
        // Both values are set before show(), because onCreate reads them when the dialog is first
        // shown.
        LoadingDialog loadingDialog = new LoadingDialog(context).withMessage(message)
                .withCancelable(cancelable);
        try {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // Runs after show(), when the dialog's window attributes are in place and can be
            // copied.
            setFullWidthLayout(loadingDialog);
        } catch (Exception e) {
            // A failed show is only printed, and the dialog is still returned, so callers should
            // close it with dismissSafely.
            e.printStackTrace();
        }
        return loadingDialog;
    }

    public void dismissSafely() {
        try {
            // Skips dialogs that are not showing, and logs any exception from dismiss instead of
            // throwing it.
            if (this.isShowing()) this.dismiss();
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public LoadingDialog withCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingDialog withMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The title feature is requested before setContentView, as Window requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.transparent);
        window.setWindowAnimations(com.dorririx.core.R.style.DialogNoAnimation);
        setCancelable(this.cancelable);
        setContentView(R.layout.dorririx_progress);
        TextView gvTxtView = (TextView) findViewById(R.id.tvMessage);
        // A null or empty message hides the text view, so only the progress layout is shown.
        if (!TextUtils.isEmpty(this.message)) {
            gvTxtView.setText(this.message);
            gvTxtView.setVisibility(View.VISIBLE);
        } else
            gvTxtView.setVisibility(View.GONE);
    }
}
