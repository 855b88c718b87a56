/*
 * Watches the phone field and presses the send button itself once the entry looks complete:
 * exactly ten digits under +91, or at least ten digits after a legacy hint pick.
 */
package com.dorririx.loginImpl.fragment;

import android.text.Editable;
import android.text.TextUtils;

class PhoneInputWatcher extends LoginWithVerificationFragment.EmptyTextWatcher {

    final private LoginWithVerificationFragment fragment;

    PhoneInputWatcher(LoginWithVerificationFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable txt) {
        if (!TextUtils.isEmpty(this.fragment.getCountryCode()) && this.fragment.getCountryCode().equals("+91") && TextUtils.isDigitsOnly(txt) && txt.length() == 10) {
            this.fragment.getSendOtpButton().performClick();
            this.fragment.getLogger().logMobileNumberEntered();
        } else if (this.fragment.hasPhoneHintFlag() && TextUtils.isDigitsOnly(txt) && txt.length() >= 10) {
            // The hint flag is cleared before the click, so a hint auto-submits only once.
            this.fragment.setHasPhoneHint(false);
            this.fragment.getSendOtpButton().performClick();
            this.fragment.getLogger().logMobileNumberEntered();
        }

        // isDigitsOnly holds for empty text, so the length check keeps an empty field from setting
        // the flag, which nothing here clears again.
        if(TextUtils.isDigitsOnly(txt) && txt.length() >= 1) {
            if(!this.fragment.isOtpAutoFilled()) {
                this.fragment.setOtpAutoFilled(true);
            }
        }
    }
}
