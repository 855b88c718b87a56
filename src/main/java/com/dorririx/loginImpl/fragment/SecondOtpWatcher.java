/*
 * Forwards each edit of the second OTP box to the fragment's shared digit handler. It passes the
 * first box as the previous one and the third as the next.
 */
package com.dorririx.loginImpl.fragment;

import android.text.Editable;

class SecondOtpWatcher extends LoginWithVerificationFragment.EmptyTextWatcher {

    final private LoginWithVerificationFragment fragment;

    SecondOtpWatcher(LoginWithVerificationFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable txt) {
        fragment.onOtpDigitChanged(fragment.getOtpDigit1(), fragment.getOtpDigit2(), fragment.getOtpDigit3());
    }

}
