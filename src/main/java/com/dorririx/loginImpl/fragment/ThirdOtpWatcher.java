/*
 * Forwards each edit of the third OTP box to the fragment's shared digit handler. It passes the
 * second box as the previous one and the fourth box as the next.
 */
package com.dorririx.loginImpl.fragment;

import android.text.Editable;

class ThirdOtpWatcher extends LoginWithVerificationFragment.EmptyTextWatcher {

    final private LoginWithVerificationFragment fragment;

    ThirdOtpWatcher(LoginWithVerificationFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable txt) {
        fragment.onOtpDigitChanged(fragment.getOtpDigit2(), fragment.getOtpDigit3(), fragment.getOtpDigit4());
    }

}
