/*
 * An EditText that catches Back before the input method handles it. While the keyboard is open,
 * the registered listener is notified and the event is consumed, so the system does not act on it.
 * In every other case the default handling runs.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import backpress.BackPressListener;
import keyboard.KeyboardUtils;

public class CustomMediaEditText extends AppCompatEditText {

    BackPressListener backPressListener;

    public CustomMediaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (KeyboardUtils.isKeyboardOpen(this)) {
                if (backPressListener != null) {
                    backPressListener.onBackPressed();
                }
                // The event is consumed even when no listener is set.
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
}
