/*
 * EditText that lets a screen take over the back key while the soft keyboard is showing, reporting
 * it to a BackPressListener.
 */
package com.dorririx.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorririx.core.listeners.BackPressListener;
import com.dorririx.core.util.DimenUtils;

public class CustomMediaEditText extends AppCompatEditText {

    BackPressListener backPressListener;
    Context context;

    public CustomMediaEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only keyCode is checked, not the event's action, so one press can reach the listener
        // twice. Returning true withholds the key from the IME even when no listener is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && DimenUtils.isKeyboardVisible(this)) {
            if (null != backPressListener) {
                backPressListener.onBackPressed();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }
}
