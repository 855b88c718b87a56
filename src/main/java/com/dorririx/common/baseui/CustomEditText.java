/*
 * Edit text that reports a hardware Back key release to an optional listener. The key is seen in
 * onKeyPreIme, before the input method can consume it, and the default handling still runs
 * afterwards.
 */
package com.dorririx.common.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.listener.BackPressListener;

public class CustomEditText extends AppCompatEditText {

    BackPressListener backPressListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP notifies, so one press fires the listener once rather than on both down
        // and up. With no listener set, nothing is called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backPressListener != null) {
                    backPressListener.onBackPressed();
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
}
