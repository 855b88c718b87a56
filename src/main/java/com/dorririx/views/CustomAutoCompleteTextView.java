package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.dorririx.core.listeners.BackPressListener;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    Context context;

    public CustomAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK
        if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP && this.backPressListener != null) {
            this.backPressListener.onBackPressed();
        }
        // Only the key-up event is acted on, so the listener runs once per back press.
        // Returning super keeps the default pre-IME handling, such as closing the keyboard.
        return super.onKeyPreIme(i, keyEvent);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
    BackPressListener backPressListener;
}
