/*
 * A text field whose only added behaviour is the back-key hook in onKeyPreIme. The listener is
 * optional, and the key still goes on to the default pre-IME handling.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import callbacks.BackPressListener;

/**
 * EditText that notifies a listener when back is released before the IME handles it.
 */

public class CustomEditText extends AppCompatEditText {
    Context context;
    BackPressListener backPressListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Checking only ACTION_UP gives one callback per press instead of one on down and one on
        // up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressListener != null)
                backPressListener.onBackPressed();
        }
        // The listener does not consume the key, so the default handling, such as closing the
        // keyboard, still runs.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
}
