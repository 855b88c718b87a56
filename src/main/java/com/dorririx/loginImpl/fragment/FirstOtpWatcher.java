/*
 * Forwards each edit of the first OTP box to the fragment's shared digit handler. It passes no
 * previous box and the second box as the next one.
 */
package com.dorririx.loginImpl.fragment;

import android.text.Editable;

class FirstOtpWatcher extends LoginWithVerificationFragment.EmptyTextWatcher {

    final private LoginWithVerificationFragment fragment;

    FirstOtpWatcher(LoginWithVerificationFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable txt) {
        fragment.onOtpDigitChanged(null, fragment.getOtpDigit1(), fragment.getOtpDigit2());
    }

}
