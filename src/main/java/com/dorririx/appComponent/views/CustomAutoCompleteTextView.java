package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import listener.BackPressListener;

/**
 * Passes back-key presses to an optional listener before the IME consumes them.
 */
public class CustomAutoCompleteTextView extends androidx.appcompat.widget.c_2 {
    BackPressListener backPressListener;

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // intercept the back key before the IME handles it
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressListener != null) {
            // The listener runs only on the up event,
            // and super still handles the key afterwards.
            backPressListener.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

}
