package com.dorririx.loginImpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.listener.BackPressListener;

/**
 * An autocomplete field that reports the back key to a listener.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    BackPressListener backPressListener;

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * This runs before the IME handles back, so the listener hears it even while the keyboard is
     * open. It fires on key up only, and the event is still passed to super.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressListener != null) {
                backPressListener.onBackPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);

    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
}
