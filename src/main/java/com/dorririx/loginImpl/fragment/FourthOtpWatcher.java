/*
 * Forwards each edit of the fourth and last OTP box to the fragment's shared digit handler. It
 * passes the third box as the previous one and no next box.
 */
package com.dorririx.loginImpl.fragment;

import android.text.Editable;

class FourthOtpWatcher extends LoginWithVerificationFragment.EmptyTextWatcher {

    final private LoginWithVerificationFragment fragment;

    FourthOtpWatcher(LoginWithVerificationFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable txt) {
        fragment.onOtpDigitChanged(fragment.getOtpDigit3(), fragment.getOtpDigit4(), null);
    }

}
