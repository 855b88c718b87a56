package com.dorririx.profileImpl.fragment

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that only needs afterTextChanged; the other two callbacks do nothing.
 */
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    abstract override fun afterTextChanged(s: Editable)
}
